/*
 * A 4x4 double transform matrix, copied from a double or float matrix or filled from an array.
 */
package geometry;

/**
 * A 4x4 transform matrix with double elements.
 */
public class Matrix4d extends org.jogamp.vecmath.Matrix4d {

	private static final long serialVersionUID = 1L;

	public Matrix4d() {
		super();
	}

	public Matrix4d(org.jogamp.vecmath.Matrix4d m) {
		super(m);
	}

	public Matrix4d(org.jogamp.vecmath.Matrix4f m) {
		super(m);
	}

	/**
	 * The array is read row by row and must hold at least 16 values.
	 */
	public Matrix4d(double[] values) {
		super(values);
	}
}
