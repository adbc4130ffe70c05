package unnamed;

import geometry.Point3f;

import java.util.ArrayList;
import java.util.List;

/**
 * A path of points drawn from an origin.
 */
public class Segment2 {
	private final Point3f origin;
	private final List<Point3f> points = new ArrayList<>();

	public Segment2(Point3f origin, List<Point3f> points) {
		this.origin = new Point3f(origin);
		for (Point3f point : points) {
			this.points.add(new Point3f(point));
		}
	}

	public Point3f getOrigin() {
		return new Point3f(origin);
	}

	/** A copy of the point {@code index}, taken from the origin when {@code relative} is set. */
	public Point3f getPoint(int index, boolean relative) {
		// index must lie between 0 and size − 1. Otherwise the list throws
		// IndexOutOfBoundsException.
		Point3f point = new Point3f(points.get(index));
		if (relative) {
			// Relative reads give the point minus the origin. For example, (3, 4, 0) from origin
			// (1, 1, 0) gives (2, 3, 0).
			point.sub(origin);
		}
		return point;
	}
}
