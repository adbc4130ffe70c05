package unnamed;

import geometry.Point3f;

import java.util.Arrays;
import java.util.List;

import org.jogamp.vecmath.Vector3d;

/**
 * The projection onto the plane of a parallelogram, given by three of its corners (the fourth is
 * {@code a + c - b}): it keeps the four corners, in their order around the outline.
 */
public class PlanarProjection implements Projection {
	private final Point3f[] corners;
	private final Vector3d normal = new Vector3d();

	public PlanarProjection(Point3f a, Point3f b, Point3f c) {
		// a + c - b closes the parallelogram opposite b: a (0, 0, 0), b (1, 0, 0) and c (1, 1, 0)
		// give (0, 1, 0).
		corners = new Point3f[] { a, b, c, new Point3f(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z) };
		normal.cross(new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z), new Vector3d(c.x - b.x, c.y - b.y, c.z - b.z));
		// Coincident or collinear corners give a zero normal, which is left unnormalized and makes
		// isValid false.
		if (normal.length() > 0) {
			normal.normalize();
		}
	}

	/** The corners, the fourth one made from the other three. */
	public List<Point3f> getCorners() {
		return Arrays.asList(corners);
	}

	@Override
	public List<Integer> indices(boolean ordered) {
		// The same order whatever ordered says; the corners are already in order around the
		// outline.
		return Arrays.asList(0, 1, 2, 3);
	}

	@Override
	public boolean isValid() {
		return normal.length() > 0;
	}

	@Override
	public double distance(double x, double y, double z) {
		Point3f a = corners[0];
		// Unsigned distance to the plane through the first corner; 0 for every point when the
		// normal is zero.
		return Math.abs((x - a.x) * normal.x + (y - a.y) * normal.y + (z - a.z) * normal.z);
	}
}
