package geometry;

/**
 * A 3x3 rotation matrix with double elements.
 */
public class Matrix extends org.jogamp.vecmath.Matrix3d {

	private static final long serialVersionUID = 1L;

	/**
	 * All elements start at zero, which is not the identity.
	 */
	public Matrix() {
		super();
	}

	public Matrix(org.jogamp.vecmath.Matrix3d m) {
		super(m);
	}
}
