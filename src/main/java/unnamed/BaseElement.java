package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.util.Objects;
import java.util.function.Predicate;

public abstract class BaseElement {

    @NonNull
    protected final Mark target;
    protected final Element3 parent;

    private Action2 attributes;


    @Nullable2
    protected final Viewport origin;

    @Nullable2
    protected geometry.ZoneInfo matrix;

    @Nullable2
    protected geometry.ZoneInfo inverseMatrix;

    @Nullable2
    protected geometry.ZoneInfo cachedMatrix;

    protected boolean visible;

    private boolean dirty;

    public Element3 getParent() {
        return parent;
    }

    /// Sets the transform matrix for this element.
    ///
    /// @param matrix the matrix to set (may be `null`)
    public void setMatrix(geometry.ZoneInfo matrix) {
        if (matrix == null) {
            this.matrix = null;
            this.inverseMatrix = null;
            return;
        }
        (this.matrix = new geometry.ZoneInfo()).set(matrix);
        (this.inverseMatrix = new geometry.ZoneInfo()).invert(matrix);
    }

    /// Sets the transform matrix and, when the parent is not the target node,
    /// passes the cached matrix to the parent as [AxisProperty#MATRIX].
    ///
    /// @param matrix the matrix to set
    public void setMatrixAndNotify(geometry.ZoneInfo matrix) {
        setMatrix(matrix);
        if (parent == null || parent == getParentNode()) {
            return;
        }
        if (cachedMatrix != null && this.matrix != null) {
            parent.setProperty(AxisProperty.MATRIX,
                    new geometry.Matrix4(cachedMatrix), false);
        }
    }

    /// Returns the current transform matrix.
    ///
    /// @return the matrix, or `null` if not set
    public geometry.ZoneInfo getMatrix() {
        return matrix;
    }

    /// Returns the inverse transform matrix.
    ///
    /// @return the inverse matrix, or `null` if not available
    public geometry.ZoneInfo getInverseMatrix() {
        return inverseMatrix;
    }

    /// Stores the parent's current matrix.
    public void cacheMatrix() {
        if (parent != null) {
            (cachedMatrix = new geometry.ZoneInfo()).set(parent.getMatrix());
        }
    }

    /// Clears the cached parent matrix.
    public void clearCachedMatrix() {
        cachedMatrix = null;
    }

    /// Returns the cached parent matrix.
    ///
    /// @return the cached matrix, or `null` if not cached
    public geometry.ZoneInfo getCachedMatrix() {
        return cachedMatrix;
    }

    /// Clears the cached matrix and the matrices of this element and, when the
    /// parent is not the target node, gives the parent the target node's matrix.
    public void reset() {
        clearCachedMatrix();
        setMatrix((geometry.ZoneInfo) null);
        if (parent == null || parent == getParentNode()) {
            return;
        }
        parent.setMatrix(getParentNode().getMatrix());
        parent.fireChanged();
    }

    /// Returns the target this element represents.
    ///
    /// @return the target
    public Mark getTarget() {
        return target;
    }

    /// Sets the visibility of this element.
    ///
    /// @param visible the new visibility
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /// Returns whether this element is visible.
    ///
    /// @return `true` if visible
    public boolean isVisible() {
        return visible;
    }

    /// Returns whether this element can be selected by the user.
    ///
    /// @return `true` if selectable
    public abstract boolean isSelectable();

    /// Creates a copy of this element attached to the given target.
    ///
    /// @param target the new target
    /// @return the copy
    public abstract BaseElement copyFor(Mark target);

    /// Returns the viewport this element was created with.
    ///
    /// @return the viewport, or `null`
    public @Nullable2 Viewport getOrigin() {
        return origin;
    }

    protected BaseElement(@NonNull Mark target, @Nullable2 Viewport origin) {
        this.target = Objects.requireNonNull(target, nullMessage);
        Element3 parent = getParentNode();
        this.parent = parent != null ? parent.getContainer() : null;
        this.origin = origin;
        this.visible = true;
        this.dirty = false;
    }

    protected abstract String buildText(boolean isEditing);

    protected abstract String getLabel();

    public void updateAttribute(boolean isValid, boolean isTemp) {
        Element3 parent = getParentNode();
        if (parent == null) {
            return;
        }
        if (isValid) {
            parent.setAttribute(getLabel(), (Object) buildText(isValid), isTemp);
        } else {
            parent.removeAttribute(getLabel(), isTemp);
        }
    }

    public int getParentIndex() {
        return parent != null ? parent.getIndex() : 0;
    }

    /// Returns the [target] as an [Element3], if it is one.
    ///
    /// @return the target, or `null` if the target is not an `Element3`
    @Deprecated
    public Element3 getParentNode() {
        return (target instanceof Element3)
                ? ((Element3) target)
                : null;
    }

    /// Tests the target against the given bounding box in the specified view.
    ///
    /// @param box  the bounding box to test against
    /// @param view the view in which the test should be performed
    /// @return `true` if the intersection test succeeds
    public boolean intersects(BoundingBox2 box, Viewport view) {
        return target != null && target.intersects
                (Mark.projectBox(box, ActionDispatcher.transformBetween
                        (getOrigin(), view)));
    }

    /// Tests the target against the given coordinates in the specified view.
    ///
    /// @param x      the first coordinate
    /// @param y      the second coordinate
    /// @param z      the third coordinate
    /// @param view   the view in which the test should be performed
    /// @return `true` if the test succeeds
    public boolean intersects
    (double x, double y, double z, Viewport view) {
        return target != null
                && target.containsPoint(
                x, y, z, ActionDispatcher.transformBetween
                        (getOrigin(), view));
    }

    /// Returns the target as a predicate over [Candidate]s.
    ///
    /// @return the target
    public Predicate<Candidate> predicate() {
        return this.target;
    }

    public abstract Object getLabelFor(String string);

    public boolean isLocked() {
        return false;
    }

    protected boolean copyStateFrom(BaseElement source) {
        if (this.target == source.target
                && this.origin == source.origin) {
            visible = source.visible;
            return true;
        }
        return false;
    }

    public Action2 getAttributes() {
        return attributes;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setAttributes(Action2 t) {
        attributes = t;
    }

    private static final String nullMessage;

    // Decodes the message string.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (49 ^ switch (i % 7) {
                case 0:
                    yield 119;

                case 1:
                    yield 92;

                case 2:
                    yield 30;

                case 3:
                    yield 112;

                case 4:
                    yield 24;

                case 5:
                    yield 64;

                default:
                    yield 104;
            }));
            i++;
        } while (i < chars.length);
        nullMessage = new String(chars).intern();
    }
}
