package d;

/**
 * A point in 3D space with float coordinates, such as the centre or a corner of a shape.
 */
public class Point3 extends geometry.Point3f {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at the origin, (0, 0, 0).
	 */
	public Point3() {
		super();
	}

	public Point3(float x, float y, float z) {
		super(x, y, z);
	}
}
