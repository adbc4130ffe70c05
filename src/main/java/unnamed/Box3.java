package unnamed;

import geometry.Point32;

/**
 * An axis-aligned box in scene coordinates, given by its lowest and its highest corner.
 */
public class Box3 {
    private final Point32 lower;
    private final Point32 upper;

    public Box3(Point32 lower, Point32 upper) {
        this.lower = new Point32(lower);
        this.upper = new Point32(upper);
    }

    public Point32 getLower() {
        return lower;
    }

    public Point32 getUpper() {
        return upper;
    }

    /** Tells whether the box is missing or holds no point, that is when a lower bound is above the upper one. */
    public static boolean isEmpty(Box3 box) {
        return box == null || box.lower.x > box.upper.x || box.lower.y > box.upper.y || box.lower.z > box.upper.z;
    }
}
