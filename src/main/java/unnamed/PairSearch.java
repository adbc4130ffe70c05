package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Point32;
import geometry.Vector3;
import javafx.util.Pair;

/**
 * Searches along lines of points: their bounds, the place at a distance along them, and where a plane cuts them.
 */
public final class PairSearch {

	/**
	 * Only static methods, so no instances.
	 */
	private PairSearch() {
	}

	/** The box that holds {@code points}. */
	public static BoundingBox2 boundsOf(List<? extends Tuple3f> points) {
		BoundingBox2 box = new BoundingBox2();
		box.include(points);
		return box;
	}

	/**
	 * Where the line through {@code points} has run {@code distance} from its first point: the index of the point
	 * that starts the segment, and the distance along that segment. Null beyond the end of the line.
	 */
	public static Pair<Integer, Double> locate(List<? extends Tuple3d> points, double distance) {
		double left = distance;
		// Segment i runs from point i to point i + 1. Fewer than two points have no segment and
		// give null.
		for (int i = 0; i + 1 < points.size(); i++) {
			double length = new Point32(points.get(i)).distance(new Point32(points.get(i + 1)));
			// With <= a distance at a segment's end stays on that segment. For lengths 3 and 4,
			// distance 3 gives (0, 3.0) and 5 gives (1, 2.0).
			if (left <= length) {
				return new Pair<>(i, left);
			}
			left -= length;
		}
		return null;
	}

	/**
	 * The points where the plane through {@code origin}, normal to {@code normal}, cuts the line through
	 * {@code points}; the line returns to its first point where {@code closed}.
	 */
	public static List<Point32> intersect(List<? extends Tuple3d> points, boolean closed, Point32 origin,
			Vector3 normal) {
		List<Point32> result = new ArrayList<>();
		// A closed line adds the segment from the last point back to the first. An open line of
		// one point or none has no segment.
		int count = closed ? points.size() : points.size() - 1;
		for (int i = 0; i < count; i++) {
			Tuple3d a = points.get(i);
			Tuple3d b = points.get((i + 1) % points.size());
			// These are the signed distances of the ends from the plane, times the normal's
			// length; the length cancels in t.
			double sa = (a.x - origin.x) * normal.x + (a.y - origin.y) * normal.y + (a.z - origin.z) * normal.z;
			double sb = (b.x - origin.x) * normal.x + (b.y - origin.y) * normal.y + (b.z - origin.z) * normal.z;
			// Segments wholly on one side, or with both ends at one distance, are skipped. A point
			// on the plane is reported by both segments that meet there.
			if (sa == sb || (sa > 0 && sb > 0) || (sa < 0 && sb < 0)) {
				continue;
			}
			// The share of the segment before the plane: sa 2 and sb -6 give t 0.25.
			double t = sa / (sa - sb);
			result.add(new Point32(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z)));
		}
		return result;
	}
}
