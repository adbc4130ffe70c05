package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

import geometry.Point32;

/**
 * Fits a frame to points: at their centre, its y axis along a given up direction and its x axis along the direction
 * in which the points spread most across it.
 */
public final class FrameFitter {

	private FrameFitter() {
	}

	/** The frame of {@code points} about {@code up}; null where there are no points or no up direction. */
	public static AxisFrame fit(List<Point32> points, Tuple3f up) {
		if (points == null || points.isEmpty()) {
			return null;
		}
		Vector3d y = new Vector3d(up);
		// A zero up vector cannot be made unit, so there is no frame.
		if (y.length() == 0) {
			return null;
		}
		y.normalize();
		double cx = 0, cy = 0, cz = 0;
		for (Point32 p : points) {
			cx += p.x;
			cy += p.y;
			cz += p.z;
		}
		// The plain mean: (0,0,0) and (2,4,6) give (1,2,3).
		Point32 centre = new Point32(cx / points.size(), cy / points.size(), cz / points.size());

		// a basis (u, v) of the plane across the up direction
		Vector3d u = Math.abs(y.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 0, 1);
		Vector3d v = new Vector3d();
		v.cross(y, u);
		v.normalize();
		u.cross(v, y);
		u.normalize();

		// the main direction of the points in that plane, from their 2x2 covariance
		double suu = 0, svv = 0, suv = 0;
		for (Point32 p : points) {
			Vector3d d = new Vector3d(p.x - centre.x, p.y - centre.y, p.z - centre.z);
			double a = d.dot(u);
			double b = d.dot(v);
			suu += a * a;
			svv += b * b;
			suv += a * b;
		}
		// Half the atan2 angle is the principal axis of the covariance; with no spread across y
		// the angle is 0 and x stays u.
		double angle = 0.5 * Math.atan2(2 * suv, suu - svv);
		Vector3d x = new Vector3d(u);
		x.scale(Math.cos(angle));
		Vector3d along = new Vector3d(v);
		along.scale(Math.sin(angle));
		x.add(along);

		AxisFrame frame = new AxisFrame();
		frame.setOrigin(centre);
		// x is unit and across y already, being cos and sin of two unit vectors at right angles.
		frame.setAxes(x, y, false, false);
		return frame;
	}
}
