package geometry;

/**
 * A direction or displacement in 3D space with float components.
 */
public class Vector32 extends org.jogamp.vecmath.Vector3f implements VectorBase, Tuple3 {

	private static final long serialVersionUID = 1L;

	public Vector32() {
		super();
	}

	public Vector32(float x, float y, float z) {
		super(x, y, z);
	}

	public Vector32(org.jogamp.vecmath.Tuple3f t) {
		super(t);
	}

	/**
	 * The double components become floats, which may lose precision.
	 */
	public Vector32(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}
}
