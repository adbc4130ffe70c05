package unnamed;

import geometry.Point32;

/**
 * A circle fitted to the points of a section: its center in space, its radius, and the root mean square distance of
 * the points from it.
 */
public class SectionFit {

    private final Point32 center;
    private final double radius;
    /**
     * The root mean square distance of the points from the circle, in the units of the radius.
     */
    private final double error;

    public SectionFit(Point32 center, double radius, double error) {
        this.center = center;
        this.radius = radius;
        this.error = error;
    }

    public Point32 getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public double getError() {
        return error;
    }
}
