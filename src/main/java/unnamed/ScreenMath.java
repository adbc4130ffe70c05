package unnamed;

import geometry.Coordinate;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;

/**
 * Measures on the screen: how far a pixel lies from a piece of a shape as the canvas shows it.
 */
public final class ScreenMath {

	private ScreenMath() {
	}

	/**
	 * The distance in pixels from {@code screenPoint} to the segment from {@code segment[0]} to {@code segment[1]},
	 * moved into the world by {@code toWorld} (where given) and projected on {@code appearance}; infinite where an end
	 * lies behind the eye.
	 */
	public static double screenDistance(Point2 screenPoint, Point32[] segment, Matrix4d toWorld, Appearance2 appearance) {
		Point2[] ends = new Point2[2];
		for (int i = 0; i < 2; i++) {
			// A copy, so the transform does not move the caller's segment.
			Point32 point = new Point32(segment[i]);
			if (toWorld != null) {
				toWorld.transform(point);
			}
			ends[i] = appearance.toScreen((Coordinate) point);
			if (ends[i] == null) {
				return Double.POSITIVE_INFINITY;
			}
		}
		double dx = ends[1].x - ends[0].x;
		double dy = ends[1].y - ends[0].y;
		double length = dx * dx + dy * dy;
		// t places the nearest point along the segment, 0 at the first end and 1 at the second; a
		// segment of zero screen length uses its first end.
		double t = length > 0 ? ((screenPoint.x - ends[0].x) * dx + (screenPoint.y - ends[0].y) * dy) / length : 0;
		// Clamped so a point beyond an end measures to that end: t = 1.4 uses the second end.
		t = Math.max(0, Math.min(1, t));
		return Math.hypot(screenPoint.x - ends[0].x - t * dx, screenPoint.y - ends[0].y - t * dy);
	}
}
