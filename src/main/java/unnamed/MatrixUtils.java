package unnamed;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.SingularMatrixException;

/**
 * Matrix helpers that leave their argument unchanged.
 */
public final class MatrixUtils {

	private MatrixUtils() {
	}

	/** The inverse of the matrix, as a new matrix of its type, or null when it has none. */
	@SuppressWarnings("unchecked")
	public static <T extends Matrix3d> T invert(T matrix) {
		// Cloning leaves the argument unchanged, and clone keeps the runtime class, so the cast
		// holds for subclasses. A null matrix throws NullPointerException.
		T result = (T) matrix.clone();
		try {
			result.invert();
		} catch (SingularMatrixException e) {
			return null;
		}
		return result;
	}

	/** The inverse of the matrix, as a new matrix of its type, or null when it has none. */
	@SuppressWarnings("unchecked")
	public static <T extends Matrix4f> T invert(T matrix) {
		// Clones for the same reasons as the 3x3 version.
		T result = (T) matrix.clone();
		try {
			result.invert();
		} catch (SingularMatrixException e) {
			return null;
		}
		return result;
	}
}
