package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geometry.Point32;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Small computations on numbers and on lists of points (of float or double coordinates).
 */
public final class MathUtil {

	private MathUtil() {
	}

	public static double clamp(double value, double min, double max) {
		// Where min exceeds max the result is min; a NaN value passes through as NaN.
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * The unit normal of the polygon through {@code points}, by Newell's method, turned by the right-hand rule; null
	 * where the points span no area.
	 */
	public static Vector3 computeNormal(List<?> points) {
		// Fewer than three points enclose no area.
		if (points == null || points.size() < 3) {
			return null;
		}
		double nx = 0, ny = 0, nz = 0;
		for (int i = 0; i < points.size(); i++) {
			double[] a = xyz(points.get(i));
			// The modulo wraps the last point back to the first, which closes the polygon.
			double[] b = xyz(points.get((i + 1) % points.size()));
			// Each sum gathers twice the area projected on one plane. For the square (0,0,0),
			// (1,0,0), (1,1,0), (0,1,0), nz is 2 and the others are 0, which gives the normal
			// (0,0,1).
			nx += (a[1] - b[1]) * (a[2] + b[2]);
			ny += (a[2] - b[2]) * (a[0] + b[0]);
			nz += (a[0] - b[0]) * (a[1] + b[1]);
		}
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		// Collinear or repeated points give a near-zero sum, and dividing by it would give no
		// usable direction.
		if (length < 1e-12) {
			return null;
		}
		return new Vector3(nx / length, ny / length, nz / length);
	}

	/**
	 * Same as computeNormal.
	 */
	public static Vector3 normalOf(List<?> points) {
		return computeNormal(points);
	}

	/** The mean of {@code points}; null where there are none. */
	public static Point32 computeCenter(List<?> points) {
		if (points == null || points.isEmpty()) {
			return null;
		}
		double x = 0, y = 0, z = 0;
		// The list may mix double and float points.
		for (Object point : points) {
			double[] p = xyz(point);
			x += p[0];
			y += p[1];
			z += p[2];
		}
		int n = points.size();
		return new Point32(x / n, y / n, z / n);
	}

	/**
	 * Same as computeCenter.
	 */
	public static Point32 center(List<?> points) {
		return computeCenter(points);
	}

	/** The length of the line through {@code points}, in their order. */
	public static double total(List<?> points) {
		// An empty list or a single point gives 0; a null list throws NullPointerException.
		double length = 0;
		for (int i = 1; i < points.size(); i++) {
			double[] a = xyz(points.get(i - 1));
			double[] b = xyz(points.get(i));
			length += Math.sqrt((b[0] - a[0]) * (b[0] - a[0]) + (b[1] - a[1]) * (b[1] - a[1])
					+ (b[2] - a[2]) * (b[2] - a[2]));
		}
		return length;
	}

	public static boolean isTriangle(List<?> points) {
		return points != null && points.size() == 3;
	}

	/** A copy of {@code list} with the elements from {@code from} on in reverse order. */
	public static <T> List<T> reverse(List<T> list, int from) {
		// from must lie between 0 and the size, or subList throws IndexOutOfBoundsException; from
		// equal to the size returns an unchanged copy.
		List<T> result = new ArrayList<>(list);
		Collections.reverse(result.subList(from, result.size()));
		return result;
	}

	/**
	 * Anything that is not a Tuple3d is cast to Tuple3f, so other types throw ClassCastException
	 * and a null element throws NullPointerException.
	 */
	private static double[] xyz(Object point) {
		if (point instanceof Tuple3d) {
			Tuple3d t = (Tuple3d) point;
			return new double[] {t.x, t.y, t.z};
		}
		Tuple3f t = (Tuple3f) point;
		return new double[] {t.x, t.y, t.z};
	}
}
