package geometry;

/**
 * A point on screen, as a mouse event gives it, or an offset to draw at.
 */
public class IntPoint extends org.jogamp.vecmath.Point2d {

	private static final long serialVersionUID = 1L;

	public IntPoint() {
		super();
	}

	/**
	 * Screen positions are whole numbers but are kept as doubles.
	 */
	public IntPoint(double x, double y) {
		super(x, y);
	}
}
