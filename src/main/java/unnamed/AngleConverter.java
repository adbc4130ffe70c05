package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;

import java.io.DataOutputStream;
import java.io.IOException;

import org.jogamp.vecmath.Matrix4f;

/**
 * Matrices and points built from angles, products and inverses of transforms.
 */
public final class AngleConverter {

	private AngleConverter() {
	}

	public static Matrix4 identity() {
		Matrix4 matrix = new Matrix4();
		matrix.setIdentity();
		return matrix;
	}

	public static Matrix4d identityDouble() {
		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();
		return matrix;
	}

	public static Matrix4d toMatrix(Matrix4f matrix) {
		// A null matrix gives the identity.
		return matrix != null ? new Matrix4d(matrix) : identityDouble();
	}

	/** The product, in order, of the given matrices, each a {@link Matrix4f} or a {@link org.jogamp.vecmath.Matrix4d}. */
	public static Matrix4d combine(Object... matrices) {
		Matrix4d product = identityDouble();
		// Arguments of any other type, null included, are skipped silently.
		for (Object matrix : matrices) {
			if (matrix instanceof Matrix4f) {
				// mul sets product to product times matrix, so the first argument stands leftmost.
				// On a column vector, the last matrix acts first.
				product.mul(new Matrix4d((Matrix4f) matrix));
			} else if (matrix instanceof org.jogamp.vecmath.Matrix4d) {
				product.mul((org.jogamp.vecmath.Matrix4d) matrix);
			}
		}
		return product;
	}

	public static Matrix4d multiply(Matrix4d... matrices) {
		// The cast spreads the array as the varargs, rather than passing it as one element.
		return combine((Object[]) matrices);
	}

	public static Matrix4 compose(Matrix4 first, Matrix4 second) {
		// Works on a copy, so first is left unchanged. The result is first times second.
		Matrix4 product = new Matrix4(first);
		product.mul(second);
		return product;
	}

	public static Matrix4 invert(Matrix4 matrix) {
		// Works on a copy, so the argument is left unchanged.
		Matrix4 inverse = new Matrix4(matrix);
		inverse.invert();
		return inverse;
	}

	/** Sets {@code point} to the unit direction at the horizontal angle {@code angleX} and the vertical angle {@code angleY}, in radians. */
	public static void toPoint(double angleX, double angleY, Point32 point) {
		// The result has unit length because cos² + sin² = 1. For example, angles (0, 0) give (1,
		// 0, 0), and angleY = π/2 gives (0, 0, 1) whatever angleX is.
		double horizontal = Math.cos(angleY);
		point.set(horizontal * Math.cos(angleX), horizontal * Math.sin(angleX), Math.sin(angleY));
	}

	/** The x of the point ({@code x}, {@code y}, {@code z}, {@code w}) transformed by {@code matrix}. */
	public static double transformX(double x, double y, double z, double w, Matrix4 matrix) {
		// Pass w = 1 for a point. w = 0, for a direction, drops the translation column.
		return matrix.m00 * x + matrix.m01 * y + matrix.m02 * z + matrix.m03 * w;
	}

	/** The y of the point ({@code x}, {@code y}, {@code z}, {@code w}) transformed by {@code matrix}. */
	public static double transformY(double x, double y, double z, double w, Matrix4 matrix) {
		return matrix.m10 * x + matrix.m11 * y + matrix.m12 * z + matrix.m13 * w;
	}

	/** The z of the point ({@code x}, {@code y}, {@code z}, {@code w}) transformed by {@code matrix}. */
	public static double transformZ(double x, double y, double z, double w, Matrix4 matrix) {
		return matrix.m20 * x + matrix.m21 * y + matrix.m22 * z + matrix.m23 * w;
	}

	/** Writes {@code prefix}, the rows of {@code matrix} and {@code suffix} as a line of text. */
	public static void writeMatrix(Matrix4 matrix, DataOutputStream out, String prefix, String suffix) {
		StringBuilder line = new StringBuilder(prefix);
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// Writes the sixteen values in row order, each preceded by a space.
				line.append(' ').append(matrix.getElement(row, column));
			}
		}
		try {
			// writeBytes keeps only the low byte of each char, so the text must be ASCII to come
			// through intact.
			out.writeBytes(line.append(suffix).append('\n').toString());
		} catch (IOException e) {
			// A failed write is only logged. The caller is not told.
			Log.logger.error(e.getMessage());
		}
	}
}
