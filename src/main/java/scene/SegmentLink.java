package scene;

import unnamed.BaseElement;
import unnamed.Item2;
import unnamed.Mark;
import unnamed.PathTransform;
import unnamed.Viewport;

/**
 * A region of a scene: it follows a shape, or a path on a shape, and isolates or excludes what lies inside it.
 * It sets its mode on its shape as an attribute.
 */
public class SegmentLink extends BaseElement implements Item2 {

    /** the label of the attribute that holds the region's mode */
    private static final String LABEL = "isolation";

    private final PathTransform path;
    private final Anchor anchor;

    /** A region that isolates what lies inside the shape. */
    public SegmentLink(Mark target) {
        // Without a path or mode given, the region isolates its whole shape.
        this(target, Anchor.ISOLATE);
    }

    public SegmentLink(Mark target, Anchor anchor) {
        this(target, null, anchor, null);
    }

    /** A region that isolates what lies along the path on the shape. */
    public SegmentLink(PathTransform path, Mark target) {
        this(target, path, Anchor.ISOLATE, null);
    }

    /**
     * The public constructors pass a null origin; only copyFor passes one on.
     */
    private SegmentLink(Mark target, PathTransform path, Anchor anchor, Viewport origin) {
        super(target, origin);
        this.path = path;
        this.anchor = anchor;
    }

    /** @return the path that the region follows, or null where it follows its whole shape */
    public PathTransform getPath() {
        return path;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public BaseElement copyFor(Mark target) {
        // The copy keeps the path, mode and origin, and only the shape changes.
        return new SegmentLink(target, path, anchor, origin);
    }

    @Override
    protected String buildText(boolean isEditing) {
        // The attribute's text is the mode's own text and does not depend on isEditing.
        return anchor.toString();
    }

    @Override
    protected String getLabel() {
        return LABEL;
    }

    @Override
    public Object getLabelFor(String name) {
        // Every name is given the same label.
        return LABEL;
    }
}
