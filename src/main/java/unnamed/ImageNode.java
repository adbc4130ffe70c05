package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point32;
import geometry.Point3f;

/**
 * A traced strand: a route of a thickness through its points, as the tracer follows an edge or a tube through a cloud.
 * Where {@code world} is given, its values are those in the world; else those in its own frame.
 */
public class ImageNode extends RouteSource {

	private double thickness;

	public ImageNode() {
	}

	public ImageNode(Application2 application, Viewport viewport) {
		super(application, viewport);
	}

	/** The points of the strand in its own frame. */
	public List<Point32> getPoints() {
		// A new list, so changing it leaves the vertices alone; the points in it are the same
		// objects.
		return new ArrayList<>(vertices);
	}

	public Point3f pointAt(int index, boolean world) {
		// The copy is transformed; the stored vertex is never changed.
		Point3f point = new Point3f(vertices.get(index));
		if (world) {
			getMatrix().transform(point);
		}
		return point;
	}

	@Override
	public int getPointCount() {
		return vertices.size();
	}

	/** Whether the strand has a path to follow: two points at least. */
	public boolean hasPath() {
		return vertices.size() >= 2;
	}

	/** The length along all the pieces of the strand. */
	public double getLength(boolean world) {
		List<Point3f> points = getPoints(world);
		double length = 0;
		// Fewer than two points give length 0.
		for (int i = 1; i < points.size(); i++) {
			length += points.get(i - 1).distance(points.get(i));
		}
		return length;
	}

	public double getTotalLength() {
		return getLength(false);
	}

	/** Takes {@code points} as the points of the strand, of the given radius. */
	public void setPoints(List<?> points, float radius) {
		setPoints(points);
		// Stored as a diameter: radius 0.5 gives thickness 1.
		thickness = 2 * radius;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/** Marks the strand as changed in the way that {@code type} says. */
	public void setChangeType(ChangeType type, boolean quiet) {
		markChanged(type, quiet);
	}

	public double getThickness(boolean world) {
		return thickness;
	}

	public void setThickness(double thickness) {
		this.thickness = thickness;
	}

	/** The ratio of the thickness to the length; 0 for a strand without length. */
	public double getRatio() {
		double length = getLength(false);
		// Uses the length in the strand's own frame.
		return length > 0 ? thickness / length : 0.0;
	}

	/** A copy of this, longer by {@code pad} at each end, along its end pieces. */
	public ImageNode expand(double pad) {
		ImageNode copy = new ImageNode(application, viewport);
		List<Point32> points = getPoints();
		// With fewer than two points there is no end direction, and the points are copied
		// unchanged.
		if (points.size() >= 2) {
			points.set(0, extend(points.get(0), points.get(1), pad));
			int last = points.size() - 1;
			points.set(last, extend(points.get(last), points.get(last - 1), pad));
		}
		copy.setPoints(points);
		copy.thickness = thickness;
		copy.closed = closed;
		copy.setName(name, false);
		copy.matrix.set(matrix);
		return copy;
	}

	private static Point32 extend(Point32 end, Point32 next, double pad) {
		double length = end.distance(next);
		// Coincident points give no direction, so the end is kept as it is, with no division by
		// zero.
		if (length == 0) {
			return new Point32(end);
		}
		// Moves away from next: end (0,0,0), next (2,0,0) and pad 1 give f = 0.5 and the point
		// (-1,0,0).
		double f = pad / length;
		return new Point32(end.x + f * (end.x - next.x), end.y + f * (end.y - next.y), end.z + f * (end.z - next.z));
	}

	/**
	 * Drops the inner points that lie closer than {@code tolerance} to the line between their neighbours that are
	 * kept (Douglas-Peucker); where {@code notify}, the project hears of the change.
	 */
	public void simplify(double tolerance, boolean notify) {
		// Both ends are always kept, so with two points or fewer there is nothing to drop.
		if (vertices.size() < 3) {
			return;
		}
		boolean[] keep = new boolean[vertices.size()];
		keep[0] = true;
		keep[keep.length - 1] = true;
		mark(keep, 0, keep.length - 1, tolerance);
		List<Point32> kept = new ArrayList<>();
		for (int i = 0; i < keep.length; i++) {
			if (keep[i]) {
				kept.add(vertices.get(i));
			}
		}
		setPoints(kept);
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	private void mark(boolean[] keep, int from, int to, double tolerance) {
		Point32 a = vertices.get(from);
		Point32 b = vertices.get(to);
		double length = a.distance(b);
		int farthest = -1;
		// Starting at tolerance means a point must lie strictly farther than tolerance to be kept.
		double max = tolerance;
		for (int i = from + 1; i < to; i++) {
			Point32 p = vertices.get(i);
			double d;
			// Where the two ends coincide there is no line, so the distance to that point is used.
			if (length == 0) {
				d = p.distance(a);
			} else {
				// t is not clamped, so the distance is to the whole line through a and b, not only
				// the piece between them.
				double t = ((p.x - a.x) * (b.x - a.x) + (p.y - a.y) * (b.y - a.y) + (p.z - a.z) * (b.z - a.z)) / (length * length);
				d = p.distance(new Point32(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z)));
			}
			if (d > max) {
				max = d;
				farthest = i;
			}
		}
		// One level of recursion for each point kept, up to the number of points.
		if (farthest >= 0) {
			keep[farthest] = true;
			mark(keep, from, farthest, tolerance);
			mark(keep, farthest, to, tolerance);
		}
	}

	/** The box about the strand, wider by {@code pad} on each side. */
	public BoundingBox3 getBounds(double pad) {
		BoundingBox2 bounds = new BoundingBox2();
		bounds.include(getPoints(true));
		// pad is added on each side, so each extent grows by 2 * pad.
		bounds.expand(pad);
		return BoundingBox3.fromBounds(bounds, viewport);
	}

	/** The group that holds this. */
	public BaseState getParentState() {
		return getOwnerPoint();
	}

	public BaseState getParentGroup() {
		return getOwnerPoint();
	}
}
