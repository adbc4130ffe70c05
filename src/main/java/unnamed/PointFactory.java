package unnamed;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector3;

/**
 * Builds the placement matrix that the coordinate dialog's fields describe.
 */
final class PointFactory {

	private PointFactory() {
	}

	/**
	 * Rotates by the angles (degrees), scales by the factors, then moves to the position, plus the displacement when the
	 * position is relative; between files whose formats differ, the axes are flipped.
	 */
	static Matrix4d buildPlacementMatrix(boolean relative, Point32 position, Vector3 displacement, Vector3 angles,
			Vector3 factor, Project2 context, FileFormat importFormat, FileFormat exportFormat) {
		// The conversion is given a copy of the angles, leaving the caller's vector unchanged.
		Matrix4d result = TransformUtils.rotationFromAxis(TransformUtils.scaleToRadians(new Vector3(angles)));
		Matrix4d scale = TransformUtil.defaultMatrix();
		scale.m00 = factor.x;
		scale.m11 = factor.y;
		scale.m22 = factor.z;
		// result = rotation × scale, so a point is scaled first, then rotated.
		result.mul(scale);
		// The displacement is read only when the position is relative.
		double x = position.x, y = position.y, z = position.z;
		if (relative) {
			x += displacement.x;
			y += displacement.y;
			z += displacement.z;
		}
		// The translation is written after the multiply, so it is neither scaled nor rotated.
		result.m03 = x;
		result.m13 = y;
		result.m23 = z;
		// Flips only when both formats are known and differ; a null on either side leaves the
		// matrix as built.
		if (importFormat != null && exportFormat != null && importFormat != exportFormat) {
			result = TransformUtils.mulFlipLeft4d(result);
		}
		return result;
	}
}
