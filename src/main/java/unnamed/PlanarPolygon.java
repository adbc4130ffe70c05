package unnamed;

import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/**
 * A polygon in a plane: its corners (the points of the outline less repeated ones and, unless they are kept, the
 * points that lie on a straight run), the frame of its plane (origin at the first corner, X along the first edge, Z
 * along the normal by the right-hand rule), and the questions asked of it in that plane.
 */
public class PlanarPolygon {

	private static final double EPSILON = 1e-9;

	private final List<Tuple3f> points;
	private final List<Integer> hull = new ArrayList<>();
	private AxisFrame frame;
	/** The corners in the frame of the plane, as (u, v). */
	private double[][] plane = new double[0][];

	/** The polygon through {@code points}; where {@code keepCollinear} the points on a straight run stay corners. */
	public PlanarPolygon(List<? extends Tuple3f> points, boolean keepCollinear) {
		// A copy of the list, so the hull indices keep pointing at the same points whatever the
		// caller does with its list.
		this.points = new ArrayList<>(points);
		int n = points.size();
		for (int i = 0; i < n; i++) {
			// Neighbours wrap around: the point before point 0 is the last one.
			Tuple3f prev = points.get((i + n - 1) % n);
			Tuple3f point = points.get(i);
			Tuple3f next = points.get((i + 1) % n);
			Vector32 in = new Vector32(point.x - prev.x, point.y - prev.y, point.z - prev.z);
			Vector32 out = new Vector32(next.x - point.x, next.y - point.y, next.z - point.z);
			// A point equal to the one before it is dropped, so of a run of repeats only the first
			// stays.
			if (in.lengthSquared() < EPSILON) {
				continue;
			}
			Vector32 turn = new Vector32();
			turn.cross(in, out);
			// A point stays a corner where collinear points are kept, where its next edge has no
			// length (the repeat after it is the one dropped), where the edges turn by more than
			// EPSILON relative to their lengths, or where the outline doubles back (in · out < 0).
			if (keepCollinear || out.lengthSquared() < EPSILON || turn.length() > EPSILON * in.length() * out.length()
					|| in.dot(out) < 0) {
				hull.add(i);
			}
		}
		// The normal is taken from the kept corners only.
		Vector3 normal = MathUtil.normalOf(corners());
		// With fewer than three corners or no normal, frame stays null and plane empty, so isValid
		// is false and the queries below answer as for an empty polygon.
		if (hull.size() >= 3 && normal != null) {
			Tuple3f origin = points.get(hull.get(0));
			Tuple3f second = points.get(hull.get(1));
			frame = new AxisFrame();
			frame.setOrigin(origin);
			// X runs from the first corner to the second; Y = Z × X completes a right-handed
			// frame.
			Vector32 x = new Vector32(second.x - origin.x, second.y - origin.y, second.z - origin.z);
			Vector32 z = new Vector32(normal);
			Vector32 y = new Vector32();
			y.cross(z, x);
			frame.setAxes(x, y, false, false);
			plane = new double[hull.size()][];
			for (int i = 0; i < hull.size(); i++) {
				Tuple3f p = points.get(hull.get(i));
				// The (u, v) of each corner in the frame; contains and the distances work in
				// these.
				plane[i] = new double[] { frame.mapX(p.x, p.y, p.z), frame.mapY(p.x, p.y, p.z) };
			}
		}
	}

	/** The indices of the corners in the points that the polygon was made of. */
	public List<Integer> hullIndices() {
		// The live list, not a copy.
		return hull;
	}

	private List<Tuple3f> corners() {
		List<Tuple3f> corners = new ArrayList<>();
		for (int index : hull) {
			corners.add(points.get(index));
		}
		return corners;
	}

	/** The frame of the plane; null where the points span no area. */
	public AxisFrame frame() {
		return frame;
	}

	/** Whether the polygon spans an area: three corners at least, not on one line. */
	public boolean isValid() {
		return frame != null;
	}

	/**
	 * The length of side {@code index}, the sides counted as the walls of an extrusion of the polygon are: backwards
	 * around it, side {@code index} from corner {@code n - 1 - index} to the corner before it.
	 */
	public double sideHeight(int index) {
		int n = plane.length;
		// Without corners every side has length 0.
		if (n == 0) {
			return 0.0;
		}
		// The double modulo keeps the index in range for any int, negatives included: with n = 4,
		// side 0 runs from corner 3 to 2, and side 3 from corner 0 to 3.
		double[] a = plane[((n - 1 - index) % n + n) % n];
		double[] b = plane[((n - 2 - index) % n + n) % n];
		return Math.hypot(b[0] - a[0], b[1] - a[1]);
	}

	/** Whether the foot of (x, y, z) on the plane lies inside the polygon. */
	public boolean containsProjected(double x, double y, double z) {
		return frame != null && contains(frame.mapX(x, y, z), frame.mapY(x, y, z));
	}

	private boolean contains(double u, double v) {
		boolean inside = false;
		// j trails i by one, starting at the last corner, so the closing edge is tested too.
		for (int i = 0, j = plane.length - 1; i < plane.length; j = i++) {
			double[] a = plane[i];
			double[] b = plane[j];
			// Even-odd rule along +u: each edge that straddles v and crosses to the right of u
			// flips inside. The straddle test also keeps b[1] - a[1] from being 0 in the division.
			if ((a[1] > v) != (b[1] > v) && u < (b[0] - a[0]) * (v - a[1]) / (b[1] - a[1]) + a[0]) {
				inside = !inside;
			}
		}
		return inside;
	}

	/** The distance in the plane from the foot of (x, y, z) to the polygon; 0 inside it. */
	public double planarDistance(double x, double y, double z) {
		if (frame == null) {
			// Without a frame no point is near.
			return Double.POSITIVE_INFINITY;
		}
		double u = frame.mapX(x, y, z);
		double v = frame.mapY(x, y, z);
		if (contains(u, v)) {
			return 0.0;
		}
		double nearest = Double.POSITIVE_INFINITY;
		for (int i = 0; i < plane.length; i++) {
			double[] a = plane[i];
			double[] b = plane[(i + 1) % plane.length];
			double du = b[0] - a[0];
			double dv = b[1] - a[1];
			double length = du * du + dv * dv;
			// t, clamped to [0, 1], is where the nearest point lies along the edge; an edge of no
			// length counts as its start. With edge (0, 0) to (4, 0) and (u, v) = (2, 3): t is 0.5
			// and the distance 3.
			double t = length > 0 ? Math.max(0, Math.min(1, ((u - a[0]) * du + (v - a[1]) * dv) / length)) : 0;
			nearest = Math.min(nearest, Math.hypot(u - a[0] - t * du, v - a[1] - t * dv));
		}
		return nearest;
	}

	/**
	 * Where the ray from {@code origin} along {@code direction} meets the polygon, at most {@code maxDistance} away;
	 * where {@code frontOnly}, only a ray that comes from the side the normal points to. Null where it misses.
	 */
	public Intersection intersect(Point32 origin, Vector3 direction, boolean frontOnly, double maxDistance) {
		if (frame == null) {
			return null;
		}
		double along = frame.dot(direction.x, direction.y, direction.z);
		double height = frame.projectDistance(origin.x, origin.y, origin.z);
		// A ray parallel to the plane never meets it; with frontOnly, one moving along the normal
		// comes from behind and is refused.
		if (Math.abs(along) < EPSILON || (frontOnly && along > 0)) {
			return null;
		}
		double t = -height / along;
		// t < 0 puts the plane behind the origin. maxDistance is compared with t times the
		// direction's length, so the direction need not be of unit length.
		if (t < 0 || t * direction.length() > maxDistance) {
			return null;
		}
		Point32 hit = new Point32(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
		// The hit on the plane must also fall inside the outline.
		if (!containsProjected(hit.x, hit.y, hit.z)) {
			return null;
		}
		return new Intersection(hit, new Vector32(frame.normal()));
	}

	/** Writes the number of {@code points}, then the x, y and z of each. */
	public static void write(ByteBuffer buffer, List<? extends Tuple3f> points) {
		// Count as an int, then three floats per point: 4 + 12 × n bytes, so 40 bytes for 3
		// points. The buffer needs that much room or put throws BufferOverflowException; the
		// buffer's own byte order is used.
		buffer.putInt(points.size());
		for (Tuple3f point : points) {
			buffer.putFloat(point.x);
			buffer.putFloat(point.y);
			buffer.putFloat(point.z);
		}
	}
}
