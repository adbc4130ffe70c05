package unnamed;

import geometry.Point3f;
import geometry.Vector32;

/**
 * Samples outlines in the plane of a frame.
 */
public final class PointSampler {

	private PointSampler() {
	}

	/** {@code count} points, evenly spaced, of the circle of {@code radius} about the origin of {@code frame}, in its plane. */
	public static Point3f[] sampleCircle(AxisFrame frame, double radius, int count) {
		Point3f origin = frame.getOrigin();
		Vector32 u = frame.xAxis();
		Vector32 v = frame.yAxis();
		Point3f[] points = new Point3f[count];
		for (int i = 0; i < count; i++) {
			// The step is 2π/count, starting on the x axis. For count 4 the angles are 0, 90, 180
			// and 270 degrees. Count 0 gives an empty array, and a negative count throws.
			double angle = 2.0 * Math.PI * i / count;
			double cu = radius * Math.cos(angle);
			double sv = radius * Math.sin(angle);
			// Each point is origin + r·cos·u + r·sin·v, summed in double and narrowed to float
			// only at the end.
			points[i] = new Point3f((float) (origin.x + cu * u.x + sv * v.x), (float) (origin.y + cu * u.y + sv * v.y),
					(float) (origin.z + cu * u.z + sv * v.z));
		}
		return points;
	}

	/** The marker of {@code frame}: a circle of {@code radius} about its origin, in {@code count} points. */
	public static Point3f[] sample(AxisFrame frame, double radius, int count) {
		return sampleCircle(frame, radius, count);
	}
}
