package unnamed;

import geometry.Point32;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Circles through points, and distances from circles.
 */
public final class CircleFactory {

	private CircleFactory() {
	}

	/** The centre of the circle through {@code a}, {@code b} and {@code c}; null where they lie on a line. */
	public static Point32 fromThreePoints(Tuple3f a, Tuple3f b, Tuple3f c) {
		Vector3d ab = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
		Vector3d ac = new Vector3d(c.x - a.x, c.y - a.y, c.z - a.z);
		Vector3d n = new Vector3d();
		n.cross(ab, ac);
		double n2 = n.lengthSquared();
		// Points on one line, or points that coincide, give a zero cross product and no single
		// circle. The test is exact, so nearly collinear points give a very far centre instead of
		// null.
		if (n2 == 0.0) {
			return null;
		}
		// centre = a + (|ac|^2 (n x ab) + |ab|^2 (ac x n)) / (2 |n|^2)
		Vector3d t1 = new Vector3d();
		t1.cross(n, ab);
		t1.scale(ac.lengthSquared());
		Vector3d t2 = new Vector3d();
		t2.cross(ac, n);
		t2.scale(ab.lengthSquared());
		t1.add(t2);
		t1.scale(1.0 / (2.0 * n2));
		// Example: a=(0,0,0), b=(2,0,0), c=(0,2,0) give n=(0,0,4) and |n|^2=16. The terms are
		// 4*(0,8,0) and 4*(8,0,0), and (32,32,0)/32 gives the centre (1,1,0).
		return new Point32(a.x + t1.x, a.y + t1.y, a.z + t1.z);
	}

	/** The distance of ({@code u}, {@code v}) from the circle of {@code radius} about ({@code cu}, {@code cv}), below zero inside. */
	public static double signedDistance(double u, double v, double cu, double cv, double radius) {
		// Example: the point (3,4), centre (0,0) and radius 5 give 0; radius 6 gives -1.
		return Math.hypot(u - cu, v - cv) - radius;
	}
}
