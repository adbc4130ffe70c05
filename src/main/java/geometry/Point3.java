package geometry;

/**
 * A point in a plane, such as an image or a surface.
 */
public class Point3 extends org.jogamp.vecmath.Point2d implements Measurable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds x and y only; Measurable's getX and getY come from the vecmath tuple.
	 */
	public Point3() {
		super();
	}

	public Point3(double x, double y) {
		super(x, y);
	}

	public Point3(org.jogamp.vecmath.Tuple2d t) {
		super(t);
	}
}
