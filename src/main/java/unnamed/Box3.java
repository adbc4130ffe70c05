package unnamed;

import geometry.Point32;

/**
 * An axis-aligned box in scene coordinates, given by its lowest and its highest corner.
 */
public interface Box3 {
    Point32 getLower();

    Point32 getUpper();

    /** Tells whether the box is missing or holds no point, that is when a lower bound is above the upper one. */
    static boolean isEmpty(Box3 box) {
        if (box == null) {
            return true;
        }
        final Point32 lower = box.getLower();
        final Point32 upper = box.getUpper();
        // Equal bounds are not empty: such a box holds the single point.
        return lower.x > upper.x || lower.y > upper.y || lower.z > upper.z;
    }
}
