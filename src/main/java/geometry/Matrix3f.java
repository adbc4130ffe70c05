package geometry;

/**
 * A 3x3 rotation matrix with float elements.
 */
public class Matrix3f extends org.jogamp.vecmath.Matrix3f {

	private static final long serialVersionUID = 1L;

	/**
	 * All elements start at zero, which is not the identity.
	 */
	public Matrix3f() {
		super();
	}

	public Matrix3f(org.jogamp.vecmath.Matrix3f m) {
		super(m);
	}
}
