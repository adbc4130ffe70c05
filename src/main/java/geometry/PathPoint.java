package geometry;

/**
 * A point of a path in 3D space.
 */
public class PathPoint extends Point32 {

	private static final long serialVersionUID = 1L;

	public PathPoint(double x, double y, double z) {
		super(x, y, z);
	}

	/**
	 * Takes t's components as they are, with no conversion.
	 */
	public PathPoint(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}
}
