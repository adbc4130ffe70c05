package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;

/**
 * The candidates of the stores that lie about a sphere, within the bounds of the sphere; and the questions asked of a
 * sphere, given by its centre and radius: where a ray meets it, whether it holds a point or meets a box, its bounds,
 * and how deep a tree of cells about it is split.
 */
public final class SphereCatalog {

	/** The size of the smallest cell of the tree about a sphere. */
	private static final double CELL_SIZE = 0.05;

	/**
	 * Null until set. Then it holds the least x, y and z, followed by the greatest, as extents()
	 * gives them.
	 */
	private double[] extents;
	private final List<Candidate> candidates = new ArrayList<>();

	/** Takes the bounds of the catalogue, as {@link #extents} gives them. */
	public void setExtents(double[] extents) {
		this.extents = extents;
	}

	/**
	 * Adds the candidates of {@code stores} that lie in the elements {@code included}, out of {@code excluded} and in
	 * the bounds of the catalogue, as each store's populate finds them down to {@code depth}.
	 */
	public void fill(List<AbstractStore> stores, List<BaseElement> included, List<BaseElement> excluded, boolean tesselate,
			int partitionAmount, int depth) {
		// Collected from all stores first, then filtered by the bounds in one pass.
		List<Candidate> found = new ArrayList<>();
		for (AbstractStore store : stores) {
			store.populate(included, excluded, found, tesselate, partitionAmount, null, depth);
		}
		add(found);
	}

	/** Adds the candidates of {@code found} that lie in the bounds of the catalogue. */
	public void add(List<Candidate> found) {
		for (Candidate candidate : found) {
			// With null bounds every candidate is taken. The bounds are inclusive at both ends.
			if (extents == null || (candidate.getX() >= extents[0] && candidate.getY() >= extents[1]
					&& candidate.getZ() >= extents[2] && candidate.getX() <= extents[3] && candidate.getY() <= extents[4]
					&& candidate.getZ() <= extents[5])) {
				candidates.add(candidate);
			}
		}
	}

	/**
	 * How far the candidates lie, as a root mean square, from the sphere that the bounds of the catalogue enclose; the
	 * less, the better the sphere fits them. The greatest value where there are none.
	 */
	public double getScore() {
		if (extents == null || candidates.isEmpty()) {
			// MAX_VALUE makes a catalogue with no bounds or no candidates rank worst in any
			// comparison of scores.
			return Double.MAX_VALUE;
		}
		// The radius comes from the x span only, and the centre is the least corner plus the
		// radius. For example, bounds 0..2 give radius 1 and centre (1, 1, 1).
		double radius = (extents[3] - extents[0]) / 2;
		double sum = 0;
		for (Candidate c : candidates) {
			// Signed distance from the surface: negative inside, and minus the radius at the
			// centre.
			double d = Math.sqrt(square(c.getX() - extents[0] - radius) + square(c.getY() - extents[1] - radius)
					+ square(c.getZ() - extents[2] - radius)) - radius;
			sum += d * d;
		}
		return Math.sqrt(sum / candidates.size());
	}

	private static double square(double value) {
		return value * value;
	}

	/** The number of the candidates and the score. */
	@Override
	public String toString() {
		return candidates.size() + " / " + getScore();
	}

	/** Where the ray from {@code origin} along {@code direction} first meets the sphere; null where it misses. */
	public static Intersection intersect(Point32 origin, Vector3 direction, Point32 center, double radius) {
		double dx = origin.x - center.x;
		double dy = origin.y - center.y;
		double dz = origin.z - center.z;
		// Solves |origin + t·direction − center|² = radius² for t. The direction need not be of
		// unit length.
		double a = direction.x * direction.x + direction.y * direction.y + direction.z * direction.z;
		double b = 2 * (dx * direction.x + dy * direction.y + dz * direction.z);
		double c = dx * dx + dy * dy + dz * dz - radius * radius;
		double disc = b * b - 4 * a * c;
		// A zero direction, or a negative discriminant, means no hit.
		if (a == 0 || disc < 0) {
			return null;
		}
		double root = Math.sqrt(disc);
		// The nearer root comes first. If it lies behind the origin, the origin is inside the
		// sphere and the farther root is the exit.
		double t = (-b - root) / (2 * a);
		if (t < 0) {
			t = (-b + root) / (2 * a);
		}
		// Both roots lie behind the origin, so the sphere is behind the ray.
		if (t < 0) {
			return null;
		}
		Point32 hit = new Point32(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
		// Float precision. The length is zero when the hit is the centre (radius 0), and the
		// normal then stays unnormalised.
		Vector32 normal = new Vector32((float) (hit.x - center.x), (float) (hit.y - center.y), (float) (hit.z - center.z));
		if (normal.lengthSquared() > 0) {
			normal.normalize();
		}
		return new Intersection(hit, normal);
	}

	public static boolean contains(double cx, double cy, double cz, double radius, double x, double y, double z) {
		double dx = x - cx, dy = y - cy, dz = z - cz;
		// Squared distances avoid a square root. A point on the surface counts as inside.
		return dx * dx + dy * dy + dz * dz <= radius * radius;
	}

	/** Whether the sphere meets {@code box}. */
	public static boolean intersects(BoundingBox2 box, double cx, double cy, double cz, double radius) {
		return classify(cx, cy, cz, radius, box) != Inclusion.EXCLUDED;
	}

	/** How the sphere holds {@code box}: wholly, in part, or not. */
	public static Inclusion classify(double cx, double cy, double cz, double radius, BoundingBox2 box) {
		// An invalid box never meets the sphere.
		if (!BoundingBox2.isValid(box)) {
			return Inclusion.EXCLUDED;
		}
		Point32 min = box.getMin();
		Point32 max = box.getMax();
		double[] c = { cx, cy, cz };
		double[] lo = { min.x, min.y, min.z };
		double[] hi = { max.x, max.y, max.z };
		double near = 0;
		double far = 0;
		for (int i = 0; i < 3; i++) {
			// Distance along this axis to the nearest point of the box; 0 where the centre lies
			// within the box's span.
			double d = Math.max(0, Math.max(lo[i] - c[i], c[i] - hi[i]));
			near += d * d;
			// Distance to the farther face on this axis; summed over the axes, this gives the
			// farthest corner.
			double f = Math.max(Math.abs(c[i] - lo[i]), Math.abs(hi[i] - c[i]));
			far += f * f;
		}
		if (near > radius * radius) {
			return Inclusion.EXCLUDED;
		}
		// Wholly inside only when even the farthest corner is within the radius.
		return far <= radius * radius ? Inclusion.INCLUDED : Inclusion.PARTIALLY;
	}

	/** The bounds of the sphere: the least x, y and z, then the greatest. */
	public static double[] extents(double cx, double cy, double cz, double radius) {
		return new double[] { cx - radius, cy - radius, cz - radius, cx + radius, cy + radius, cz + radius };
	}

	/** How many times a cube about the sphere is halved until its cells are as small as {@link #CELL_SIZE}. */
	public static int depthFor(double radius) {
		int depth = 0;
		// Halves the edge 2·radius until it is at most CELL_SIZE, capped at 16. For example,
		// radius 1 gives edges 2, 1, 0.5, 0.25, 0.125, 0.0625, 0.03125 and depth 6. A radius of at
		// most 0.025 gives 0.
		for (double size = 2 * radius; size > CELL_SIZE && depth < 16; size /= 2) {
			depth++;
		}
		return depth;
	}
}
