package geometry;

/**
 * A point in a plane, such as an image, with float coordinates.
 */
public class Point3 extends org.jogamp.vecmath.Point2f implements Measurable {

	private static final long serialVersionUID = 1L;

	public Point3() {
		super();
	}

	public Point3(float x, float y) {
		super(x, y);
	}

	public Point3(org.jogamp.vecmath.Tuple2f t) {
		super(t);
	}
}
