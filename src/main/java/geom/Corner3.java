package geom;

/**
 * A corner of a box in 3D space.
 */
public class Corner3 extends org.jogamp.vecmath.Point3d {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at the origin, (0, 0, 0).
	 */
	public Corner3() {
		super();
	}

	public Corner3(double x, double y, double z) {
		super(x, y, z);
	}
}
