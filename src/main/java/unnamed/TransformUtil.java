package unnamed;

import geometry.Matrix4d;

/**
 * Transforms that the coordinate dialog applies.
 */
final class TransformUtil {

	private TransformUtil() {
	}

	/**
	 * @return the identity: the placement that leaves an object where it is
	 */
	static Matrix4d defaultMatrix() {
		// Each call builds a new matrix, so changing one result leaves the others unaffected.
		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();
		return matrix;
	}
}
