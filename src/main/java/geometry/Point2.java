package geometry;

/**
 * A point in 2D space with double coordinates.
 */
public class Point2 extends org.jogamp.vecmath.Point2d implements geom.Point2Like {

	private static final long serialVersionUID = 1L;

	public Point2() {
		super();
	}

	/**
	 * Implements Point2Like, so it can be passed on wherever that interface is asked for.
	 */
	public Point2(double x, double y) {
		super(x, y);
	}

	public Point2(org.jogamp.vecmath.Tuple2d t) {
		super(t);
	}
}
