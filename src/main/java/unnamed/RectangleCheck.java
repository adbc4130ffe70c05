package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Tells whether an outline is a rectangle.
 */
public final class RectangleCheck {

	private RectangleCheck() {
	}

	/**
	 * Whether {@code points} are the four corners of a rectangle, in order: each corner's sides are at right angles,
	 * the cosine of their angle below {@code epsilon}.
	 */
	public static boolean isRectangle(List<? extends Point3f> points, double epsilon) {
		if (points == null || points.size() != 4) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			Point3f corner = points.get(i);
			Vector3f a = new Vector3f();
			// The next and previous corners, wrapping round: for corner 0 they are corners 1 and
			// 3.
			a.sub(points.get((i + 1) % 4), corner);
			Vector3f b = new Vector3f();
			b.sub(points.get((i + 3) % 4), corner);
			// A repeated corner gives a side of zero length; returning here avoids dividing by it.
			if (a.length() == 0f || b.length() == 0f) {
				return false;
			}
			// The cosine is near 0 for a right angle. An epsilon of 0.01 lets a corner be about
			// half a degree off.
			if (Math.abs(a.dot(b)) / (a.length() * b.length()) > epsilon) {
				return false;
			}
		}
		return true;
	}
}
