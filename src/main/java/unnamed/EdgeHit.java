package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

import geometry.Point32;

/**
 * The edge of an outline nearest to a point: the index of its first point, its two end points and the distance.
 *
 * @param index    the index of the point that starts the edge
 * @param segment  the start and the end of the edge
 * @param distance the distance from the point to the edge
 */
public record EdgeHit(int index, Point32[] segment, double distance) {

	/**
	 * The edge of the line through {@code points} nearest to {@code point}; the line returns to its first point where
	 * {@code closed}. Null where the point or the line is missing.
	 */
	public static EdgeHit find(Point32 point, List<? extends Tuple3f> points, boolean closed) {
		if (point == null || points == null || points.size() < 2) {
			return null;
		}
		EdgeHit best = null;
		// A closed line has one more edge, from the last point back to the first, through the
		// modulo below.
		int count = closed ? points.size() : points.size() - 1;
		for (int i = 0; i < count; i++) {
			Point32 a = new Point32(points.get(i));
			Point32 b = new Point32(points.get((i + 1) % points.size()));
			double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
			double length = dx * dx + dy * dy + dz * dz;
			// t is where the point projects onto the edge, as a fraction of the edge's length; an
			// edge of zero length uses its start.
			double t = length > 0 ? ((point.x - a.x) * dx + (point.y - a.y) * dy + (point.z - a.z) * dz) / length : 0;
			// Clamped so the nearest point stays on the segment. E.g. a=(0,0,0), b=(2,0,0), point
			// (3,1,0): t=1.5 clamps to 1, so the distance is 1.
			t = Math.max(0, Math.min(1, t));
			double distance = point.distance(new Point32(a.x + t * dx, a.y + t * dy, a.z + t * dz));
			// Strictly less: on a tie the earlier edge is kept.
			if (best == null || distance < best.distance()) {
				best = new EdgeHit(i, new Point32[] { a, b }, distance);
			}
		}
		return best;
	}
}
