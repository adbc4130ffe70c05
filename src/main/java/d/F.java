package d;

/**
 * A direction or displacement in 3D space with float components, such as a light's direction.
 */
public class F extends geometry.Vector32 {

	private static final long serialVersionUID = 1L;

	public F(float x, float y, float z) {
		super(x, y, z);
	}

	/**
	 * The double components become floats, which may lose precision.
	 */
	public F(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}
}
