package geom;

/**
 * A point in the plane of a shape, in the shape's own coordinates.
 */
public class PlanePoint extends org.jogamp.vecmath.Point2d {

	private static final long serialVersionUID = 1L;

	/**
	 * The coordinates are in the shape's own plane, not in the scene's space.
	 */
	public PlanePoint(double x, double y) {
		super(x, y);
	}
}
