package unnamed;

import java.util.List;

import geometry.Point32;

/**
 * Hit tests of picked points against points, segments and polylines, in scene or screen coordinates.
 */
public final class HitTester {

	private HitTester() {
	}

	/**
	 * Tests whether the picked point lies within the tolerance of the polyline through the points (closed if
	 * asked); on a hit the nearest point is kept as the selection's shape.
	 */
	public static boolean testPoints(Point32 picked, List<Point32> points, Object filter, boolean closed,
			Appearance2 layer, Point32 reference, double tolerance, Selection selection) {
		int n = points.size();
		// One point is tested as a point. With no points no segment is tried, so the result is
		// false.
		if (n == 1) {
			return testPoint(picked, points.get(0), layer, tolerance, selection);
		}
		// Closing adds the segment from the last point to the first. Four points give 3 segments
		// when open and 4 when closed.
		int segments = closed ? n : n - 1;
		for (int i = 0; i < segments; i++) {
			if (testRange(picked, points.get(i), points.get((i + 1) % n), filter, false, layer, reference, tolerance,
					selection)) {
				return true;
			}
		}
		return false;
	}

	/** Tests whether the point lies within the tolerance of the target (the picked point where none is given). */
	public static boolean testPoint(Point32 target, Point32 point, Appearance2 layer, double tolerance,
			Selection selection) {
		// The distance is in scene units and the tolerance is inclusive. The shape is set only on
		// a hit.
		Point32 t = target != null ? target : selection.origin;
		if (t == null || t.distance(point) > tolerance) {
			return false;
		}
		selection.setShape(point);
		return true;
	}

	/** Tests whether the picked point lies within the tolerance of the segment from p0 to p1. */
	public static boolean testRange(Point32 picked, Point32 p0, Point32 p1, Object filter, boolean useOrigin,
			Appearance2 layer, Point32 reference, double tolerance, Selection selection) {
		return hitSegment(picked, p0, p1, useOrigin, tolerance, selection, false);
	}

	/** Like {@link #testRange}, but the nearest point must lie strictly between the ends of the segment. */
	public static boolean testRangeStrict(Point32 picked, Point32 p0, Point32 p1, Object filter, boolean useOrigin,
			Appearance2 layer, Point32 reference, double tolerance, Selection selection) {
		return hitSegment(picked, p0, p1, useOrigin, tolerance, selection, true);
	}

	private static boolean hitSegment(Point32 picked, Point32 p0, Point32 p1, boolean useOrigin, double tolerance,
			Selection selection, boolean strict) {
		// With useOrigin, the selection's origin is used even when a picked point is given.
		Point32 p = picked != null && !useOrigin ? picked : selection.origin;
		if (p == null) {
			return false;
		}
		double t = parameter(p.x, p.y, p.z, p0, p1);
		// The strict test uses t before clamping, so a point level with an end is not a hit.
		if (strict && (t <= 0.0 || t >= 1.0)) {
			return false;
		}
		// Beyond the ends the distance is measured to the nearest end.
		t = Math.max(0.0, Math.min(1.0, t));
		Point32 nearest = new Point32(p0.x + t * (p1.x - p0.x), p0.y + t * (p1.y - p0.y), p0.z + t * (p1.z - p0.z));
		if (nearest.distance(p) > tolerance) {
			return false;
		}
		selection.setShape(nearest);
		return true;
	}

	/** @return the parameter of the projection of (x, y, z) on the line through p0 and p1 */
	private static double parameter(double x, double y, double z, Point32 p0, Point32 p1) {
		double dx = p1.x - p0.x;
		double dy = p1.y - p0.y;
		double dz = p1.z - p0.z;
		double len2 = dx * dx + dy * dy + dz * dz;
		// A zero-length segment gives 0, which measures the distance to p0. For example, p0 (0, 0,
		// 0), p1 (2, 0, 0) and point (1, 5, 0) give t = 0.5.
		return len2 == 0.0 ? 0.0 : ((x - p0.x) * dx + (y - p0.y) * dy + (z - p0.z) * dz) / len2;
	}

	/**
	 * @return the index of the first vertex within the tolerance of the screen point, or -1
	 */
	public static int hitVertex(int sx, int sy, List<Point32> view, Object filter, boolean all, Object area,
			double tolerance) {
		for (int i = 0; i < view.size(); i++) {
			Point32 v = view.get(i);
			// Only x and y count; z is ignored. The first match in list order wins, not the
			// nearest.
			if (Math.hypot(v.x - sx, v.y - sy) <= tolerance) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the index of the first edge (from vertex i to i + 1) within the tolerance of the screen point, or -1
	 */
	public static int hitEdge(int sx, int sy, List<Point32> view, Object filter, Object area, double tolerance) {
		// Only consecutive points form edges, with no closing edge. Fewer than two points give -1.
		for (int i = 0; i + 1 < view.size(); i++) {
			Point32 a = view.get(i);
			Point32 b = view.get(i + 1);
			// Flattening to z = 0 keeps depth out of the projection.
			Point32 flatA = new Point32(a.x, a.y, 0.0);
			Point32 flatB = new Point32(b.x, b.y, 0.0);
			double t = Math.max(0.0, Math.min(1.0, parameter(sx, sy, 0.0, flatA, flatB)));
			double px = a.x + t * (b.x - a.x);
			double py = a.y + t * (b.y - a.y);
			if (Math.hypot(px - sx, py - sy) <= tolerance) {
				return i;
			}
		}
		return -1;
	}
}
