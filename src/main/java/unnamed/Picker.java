package unnamed;

import geometry.Coordinate;
import geometry.Point2;
import geometry.Point32;
import geometry.Vector3;

import java.util.List;

import javafx.util.Pair;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Screen-space picking of points.
 */
public final class Picker {

	private Picker() {
	}

	/**
	 * The point nearest to the pixel on the screen.
	 *
	 * @param x          pixel column
	 * @param y          pixel row
	 * @param points     the points, float or double
	 * @param transform  applied to the points before they are projected, or null
	 * @param appearance the canvas they are projected on
	 * @param scale      pixels of the canvas per pixel of the mouse
	 * @return the index of the nearest point and its distance in mouse pixels, or null when no point is shown
	 */
	public static Pair<Integer, Double> nearest(int x, int y, List<?> points, Transform3D transform,
			Appearance2 appearance, double scale) {
		Pair<Integer, Double> best = null;
		for (int i = 0; i < points.size(); i++) {
			Point32 point = toPoint(points.get(i));
			// Transforms the copy made by toPoint in place, so the caller's points are left as
			// they are.
			if (transform != null)
				transform.transform(point);
			Point2 screen = appearance.project((Coordinate) point);
			// Points the canvas cannot project are skipped; when every point is skipped the result
			// is null.
			if (screen == null)
				continue;
			// Dividing by scale turns canvas pixels into mouse pixels: at scale 2, canvas (200,
			// 100) is mouse (100, 50).
			double distance = Math.hypot(screen.x / scale - x, screen.y / scale - y);
			// Strict less-than keeps the first of equally near points.
			if (best == null || distance < best.getValue())
				best = new Pair<>(i, distance);
		}
		return best;
	}

	/** The point of the world in the coordinates of the project, where its cameras stand. */
	public static Point32 originFor(Point32 point, ProjectReader project) {
		return Viewport.toLocal(point, project);
	}

	/**
	 * The point where the ray from the camera in the direction (in the coordinates of the camera's project) meets the
	 * ground, the plane at height 0 across the camera's up direction; null where the ray does not go down to it. A
	 * panorama has no points of the classes to pick, so they are not used.
	 */
	public static Point32 intersect(Camera camera, Vector3 direction, Allocator objectClasses) {
		Point32 eye = Viewport.toLocal(camera.getPosition(), camera.getReader());
		Vector3 up = camera.getUpVector();
		double along = direction.dot(up);
		double height = eye.x * up.x + eye.y * up.y + eye.z * up.z;
		// along >= 0 means the ray is level or rises, so it never comes down; height <= 0 means
		// the eye is on or below the ground.
		if (along >= 0 || height <= 0) {
			return null;
		}
		Point32 hit = new Point32(eye);
		// hit = eye + t * direction with t = -height / along, positive here: height 10 and along
		// -2 give t = 5.
		hit.scaleAdd(-height / along, direction, eye);
		return hit;
	}

	private static Point32 toPoint(Object value) {
		if (value instanceof Tuple3d t)
			return new Point32(t);
		// Anything that is not a Tuple3d must be a Tuple3f, or the cast throws ClassCastException.
		return new Point32((Tuple3f) value);
	}
}
