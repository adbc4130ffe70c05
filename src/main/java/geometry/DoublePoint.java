package geometry;

/**
 * A point on a drawing page.
 */
public class DoublePoint extends org.jogamp.vecmath.Point2d {

	private static final long serialVersionUID = 1L;

	/**
	 * The coordinates are on the page, not in the scene's 3D space.
	 */
	public DoublePoint(double x, double y) {
		super(x, y);
	}
}
