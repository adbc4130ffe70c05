package geom;

/**
 * A point in a plane with float coordinates, such as the corner of a grid.
 */
public class FloatPoint2 extends org.jogamp.vecmath.Point2f {

	private static final long serialVersionUID = 1L;

	/**
	 * Coordinates are kept as floats, not doubles.
	 */
	public FloatPoint2(float x, float y) {
		super(x, y);
	}
}
