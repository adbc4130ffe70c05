package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * Finds where a ray passes nearest to the shaft of a handle.
 */
public final class PointSolver {

	private PointSolver() {
	}

	/**
	 * The point of the shaft nearest to the line through {@code rayPoint} and {@code rayPoint2}. The shaft runs along
	 * {@code axis} from {@code origin}, from {@code base} times {@code scale} to {@code length}; where
	 * {@code unbounded}, the whole axis counts. Null where the line runs along the axis or the axis has no length.
	 */
	public static Point32 solve(Point32 origin, Vector3 axis, double scale, double length, Point32 rayPoint,
			Point32 rayPoint2, boolean unbounded, double base) {
		Vector3 d = new Vector3(axis);
		// This must be checked before normalize(), which cannot give a direction to a zero vector.
		if (d.length() == 0.0) {
			return null;
		}
		d.normalize();
		Vector3 r = new Vector3();
		r.sub(rayPoint2, rayPoint);
		Vector3 w = new Vector3();
		w.sub(origin, rayPoint);
		double b = d.dot(r);
		double c = r.dot(r);
		double t;
		if (c == 0.0) {
			// the ray is a point: take its foot on the axis
			t = -d.dot(w);
		} else {
			// This equals |r|² times the squared sine of the angle between the ray and the unit
			// axis, so it is zero when they are parallel. The threshold scales with c, so the
			// length of the ray does not matter.
			double denominator = c - b * b;
			if (Math.abs(denominator) < 1e-12 * c) {
				return null;
			}
			// This is the axis parameter of the closest approach of the two lines.
			t = (b * r.dot(w) - c * d.dot(w)) / denominator;
		}
		if (!unbounded) {
			// The lower bound is applied last, so if base·scale exceeds length the result is
			// base·scale. Example: base 0.5, scale 2, length 3 gives t=5 → 3 and t=0 → 1.
			t = Math.max(base * scale, Math.min(length, t));
		}
		return new Point32(origin.x + t * d.x, origin.y + t * d.y, origin.z + t * d.z);
	}
}
