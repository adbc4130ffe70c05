package unnamed;

import geometry.Point32;
import geometry.Point3f;
import geometry.Positionable;
import geometry.Vector3;
import geometry.Vector32;
import geometry.VectorBase;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Vector arithmetic on the project's point and vector types.
 */
public final class VectorMath {

	private VectorMath() {
	}

	public static double distance(Positionable a, Positionable b) {
		double dx = a.getX() - b.getX(), dy = a.getY() - b.getY(), dz = a.getZ() - b.getZ();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public static double distance(Tuple3f a, Positionable b) {
		double dx = a.x - b.getX(), dy = a.y - b.getY(), dz = a.z - b.getZ();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public static Vector3 cross(Vector3 a, Vector3 b) {
		Vector3 result = new Vector3();
		result.cross(a, b);
		return result;
	}

	/** Dot product of two vectors, float or double. */
	public static double dot(VectorBase a, VectorBase b) {
		double[] u = components(a), v = components(b);
		// Both vectors are read as doubles, so a float vector and a double vector can be mixed;
		// only x, y and z count.
		return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
	}

	private static double[] components(VectorBase v) {
		if (v instanceof Tuple3d t)
			return new double[] { t.x, t.y, t.z };
		// Anything that is not a Tuple3d is cast to Tuple3f; any other VectorBase fails here with
		// a ClassCastException.
		Tuple3f t = (Tuple3f) v;
		return new double[] { t.x, t.y, t.z };
	}

	public static Point32 midpoint(Point32 a, Point32 b) {
		Point32 result = new Point32();
		result.interpolate(a, b, 0.5);
		return result;
	}

	public static Point3f midpoint(Tuple3f a, Tuple3f b) {
		Point3f result = new Point3f();
		result.interpolate(a, b, 0.5F);
		return result;
	}

	/** Unit vector from one point towards the other. */
	public static Vector32 direction(Tuple3f from, Tuple3f to) {
		Vector32 result = new Vector32(to.x - from.x, to.y - from.y, to.z - from.z);
		// Where from equals to, the vector has length zero before it is normalized.
		result.normalize();
		return result;
	}

	/**
	 * The point of the ray nearest to the given point.
	 *
	 * @param point     the point to project
	 * @param direction unit direction of the ray
	 * @param origin    start of the ray
	 * @param transform applied to the projected point when not null
	 */
	public static Point32 projectOnRay(Point32 point, Vector3 direction, Point32 origin, Transform3D transform) {
		// t is the signed distance along the ray to the foot of the point, and it is a length only
		// for a unit direction. A negative t gives a point behind the origin, since nothing clamps
		// it. Example: origin (0,0,0), direction (1,0,0) and point (3,4,0) give t = 3 and (3,0,0).
		double t = (point.x - origin.x) * direction.x + (point.y - origin.y) * direction.y
				+ (point.z - origin.z) * direction.z;
		Point32 result = new Point32(origin.x + t * direction.x, origin.y + t * direction.y,
				origin.z + t * direction.z);
		// The transform applies to the foot of the point after the projection, not to the inputs.
		if (transform != null)
			transform.transform(result);
		return result;
	}
}
