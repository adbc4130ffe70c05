package unnamed;

/**
 * A surface point in the plane of a section, in the section's own coordinates.
 */
public class PlanarSample {

    public final double x;
    public final double y;

    public PlanarSample(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
