package shape;

import scene.SegmentLink;
import unnamed.Mark;

/**
 * A region that isolates what lies inside a shape, such as a box or a probe that points are collected in.
 */
public class Segment extends SegmentLink {

    public Segment(Mark shape) {
        // This always isolates, because the one-argument constructor takes Anchor.ISOLATE and no
        // path.
        super(shape);
    }
}
