package geometry;

/**
 * A direction or displacement in 3D space with float components.
 */
public class Vector3f extends org.jogamp.vecmath.Vector3f {

	private static final long serialVersionUID = 1L;

	/**
	 * All three components start at 0.
	 */
	public Vector3f() {
		super();
	}

	public Vector3f(float x, float y, float z) {
		super(x, y, z);
	}
}
