package geometry;

/**
 * A 4x4 transform matrix with float elements.
 */
public class Matrix4 extends org.jogamp.vecmath.Matrix4f {

	private static final long serialVersionUID = 1L;

	public Matrix4() {
		super();
	}

	public Matrix4(org.jogamp.vecmath.Matrix4f m) {
		super(m);
	}

	/**
	 * The double elements become floats, which may lose precision.
	 */
	public Matrix4(org.jogamp.vecmath.Matrix4d m) {
		super(m);
	}
}
