package geometry;

/**
 * A point in 3D space with float coordinates.
 */
public class Point3f extends org.jogamp.vecmath.Point3f {

	private static final long serialVersionUID = 1L;

	public Point3f() {
		super();
	}

	public Point3f(float x, float y, float z) {
		super(x, y, z);
	}

	public Point3f(org.jogamp.vecmath.Tuple3f t) {
		super(t);
	}

	/**
	 * The double coordinates become floats, which may lose precision.
	 */
	public Point3f(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}
}
