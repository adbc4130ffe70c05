package unnamed;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Coordinate;
import geometry.Curve;
import geometry.Direction;
import geometry.Line3;
import geometry.Matrix4d;
import geometry.Measurable;
import geometry.Node;
import geometry.PathPoint;
import geometry.Point32;
import geometry.Point3f;
import geometry.Positionable;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;

/**
 * Geometry in 3D space on points and vectors of any kind (double or float, or {@link Positionable}): distances,
 * directions, products, projections onto lines and planes, and angles. Y is up.
 */
public final class Geometry2 {

	/** The factor from model units to the units of a scene. */
	public static final double SCALE = 1.0;

	/**
	 * Below this, lengths and denominators count as zero: unit() returns its input, and the line
	 * solvers fall back to the start point.
	 */
	private static final double EPSILON = 1e-12;

	private Geometry2() {
	}

	/** The x, y and z of a point or a vector of any kind. */
	private static double[] xyz(Object value) {
		// Tested in this order, so a value of more than one kind is read as the first; null
		// matches none and throws.
		if (value instanceof Tuple3d) {
			Tuple3d t = (Tuple3d) value;
			return new double[] { t.x, t.y, t.z };
		}
		if (value instanceof Tuple3f) {
			Tuple3f t = (Tuple3f) value;
			return new double[] { t.x, t.y, t.z };
		}
		if (value instanceof Positionable) {
			Positionable p = (Positionable) value;
			return new double[] { p.getX(), p.getY(), p.getZ() };
		}
		throw new IllegalArgumentException("no point or vector: " + value);
	}

	private static Point32 point(double[] v) {
		return new Point32(v[0], v[1], v[2]);
	}

	private static Vector3 vector(double[] v) {
		return new Vector3(v[0], v[1], v[2]);
	}

	private static double[] sub(double[] a, double[] b) {
		return new double[] { a[0] - b[0], a[1] - b[1], a[2] - b[2] };
	}

	private static double[] addScaled(double[] a, double[] b, double s) {
		return new double[] { a[0] + s * b[0], a[1] + s * b[1], a[2] + s * b[2] };
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static double[] cross(double[] a, double[] b) {
		return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}

	private static double[] unit(double[] a) {
		double length = Math.sqrt(dot(a, a));
		// A near-zero vector comes back as it is, the same array, rather than as NaN.
		return length < EPSILON ? a : new double[] { a[0] / length, a[1] / length, a[2] / length };
	}

	/** The point of the line {@code p1 + t d1} nearest to the line {@code p2 + s d2}; {@code p1} where they are parallel. */
	private static double[] closest(double[] p1, double[] d1, double[] p2, double[] d2, boolean forwardOnly) {
		double[] w = sub(p1, p2);
		// With w = p1 - p2, t = (b e - c d) / (a c - b^2): p1 (0,0,0), d1 (1,0,0), p2 (5,1,0), d2
		// (0,0,1) give t = 5 and the point (5,0,0).
		double a = dot(d1, d1), b = dot(d1, d2), c = dot(d2, d2), d = dot(d1, w), e = dot(d2, w);
		double denominator = a * c - b * b;
		double t = Math.abs(denominator) < EPSILON ? 0 : (b * e - c * d) / denominator;
		// A negative t is clamped to 0, giving p1.
		if (forwardOnly && t < 0) {
			t = 0;
		}
		return addScaled(p1, d1, t);
	}

	/** Where the line {@code p + t d} meets the plane through {@code origin} with {@code normal}; {@code p} where it is parallel. */
	private static double[] meet(double[] p, double[] d, double[] origin, double[] normal) {
		double along = dot(d, normal);
		if (Math.abs(along) < EPSILON) {
			return p;
		}
		// t = ((origin - p) . normal) / (d . normal): p (0,0,0), d (0,2,0) and the plane through
		// (0,4,0) with normal (0,1,0) give t = 2 and (0,4,0).
		return addScaled(p, d, dot(sub(origin, p), normal) / along);
	}

	// ---- constants

	public static Vector32 unitX() {
		return new Vector32(1, 0, 0);
	}

	public static Vector32 unitY() {
		return new Vector32(0, 1, 0);
	}

	public static Vector32 unitZ() {
		return new Vector32(0, 0, 1);
	}

	public static Vector32 up() {
		// Y is up, so up, upVector and defaultAxis all give the y axis.
		return unitY();
	}

	public static Vector32 upVector() {
		return unitY();
	}

	public static Vector32 defaultAxis() {
		return unitY();
	}

	public static Vector3 yAxis() {
		return new Vector3(0, 1, 0);
	}

	/** The x axis, the first axis of a frame that is not turned. */
	public static Vector32 identity() {
		return unitX();
	}

	/** The angles of an orientation that is not turned. */
	public static Vector3 getIdentity() {
		return new Vector3();
	}

	public static Vector3 defaultOrigin() {
		return new Vector3();
	}

	// ---- sums and differences

	public static Point32 add(Coordinate point, Direction offset) {
		return point(addScaled(xyz(point), xyz(offset), 1));
	}

	public static Point32 subtract(Coordinate point, Direction offset) {
		return point(addScaled(xyz(point), xyz(offset), -1));
	}

	public static Vector3 subtract(Point32 a, Point32 b) {
		return vector(sub(xyz(a), xyz(b)));
	}

	/** The vector from {@code b} to {@code a}, points of any kind. */
	public static Vector3 difference(Object a, Object b) {
		return vector(sub(xyz(a), xyz(b)));
	}

	public static Point32 addScaled(Point32 point, Vector3 vector, double scale) {
		return point(addScaled(xyz(point), xyz(vector), scale));
	}

	public static Point32 offset(Point32 point, Vector3 vector) {
		return addScaled(point, vector, 1);
	}

	/** {@code point} moved {@code distance} times {@code vector}; vectors of any kind. */
	public static Point32 offset(Tuple3d point, Object vector, double distance) {
		return point(addScaled(xyz(point), xyz(vector), distance));
	}

	public static Point3f offset(Point3f point, Object vector, double distance) {
		return new Point3f(point(addScaled(xyz(point), xyz(vector), distance)));
	}

	public static Point32 offsetPoint(Tuple3d point, Object vector, double distance) {
		return offset(point, vector, distance);
	}

	public static Point32 translate(Point32 point, Vector3 vector, double distance) {
		return addScaled(point, vector, distance);
	}

	public static PathPoint pointAlong(PathPoint point, Vector32 direction, double distance) {
		return new PathPoint(point(addScaled(xyz(point), xyz(direction), distance)));
	}

	/** The point {@code direction} away from {@code point}. */
	public static Point32 pointOnCurve(Coordinate point, Curve direction) {
		// The curve's x, y and z are added as they are; like every parameter here it must be a
		// Tuple3d, Tuple3f or Positionable, or xyz throws.
		return point(addScaled(xyz(point), xyz(direction), 1));
	}

	public static Point32 pointOnCurve(Coordinate point, Line3 direction) {
		return point(addScaled(xyz(point), xyz(direction), 1));
	}

	public static Point32 rayPoint(Coordinate point, Direction direction) {
		return point(addScaled(xyz(point), xyz(direction), 1));
	}

	public static Point32 combine(Coordinate point, Curve direction) {
		return pointOnCurve(point, direction);
	}

	public static Point32 midpoint(Point32 a, Point32 b) {
		// a + (b - a) / 2: (0,0,0) and (2,4,6) give (1,2,3).
		return point(addScaled(xyz(a), sub(xyz(b), xyz(a)), 0.5));
	}

	public static Point3f midpoint(Point3f a, Point3f b) {
		return new Point3f(point(addScaled(xyz(a), sub(xyz(b), xyz(a)), 0.5)));
	}

	// ---- vectors between points

	public static Vector3 vectorBetween(Point32 from, Point32 to) {
		return vector(sub(xyz(to), xyz(from)));
	}

	public static Vector32 vectorBetween(Point3f from, Point3f to) {
		return new Vector32(vector(sub(xyz(to), xyz(from))));
	}

	public static Vector3 vectorBetween(float x1, float y1, float z1, float x2, float y2, float z2) {
		// Differences taken in float, unlike the double ones elsewhere.
		return new Vector3(x2 - x1, y2 - y1, z2 - z1);
	}

	public static Vector3 between(Node from, Node to) {
		return vector(sub(xyz(to), xyz(from)));
	}

	/** The vector from {@code from} to {@code to}, or null where they are the same point. */
	public static Vector3 offsetBetween(Point3f from, Point32 to) {
		double[] v = sub(xyz(to), xyz(from));
		// The squared length is compared, so points nearer than about 1e-6 count as the same.
		return dot(v, v) < EPSILON ? null : vector(v);
	}

	/** The unit vector from {@code from} to {@code to}. */
	public static Vector3 direction(Point32 from, Point32 to) {
		// Equal points give a zero vector, as unit() leaves it as it is.
		return vector(unit(sub(xyz(to), xyz(from))));
	}

	public static Vector32 direction(Point3f from, Point3f to) {
		return new Vector32(vector(unit(sub(xyz(to), xyz(from)))));
	}

	public static Vector32 direction(PathPoint from, PathPoint to) {
		return new Vector32(vector(unit(sub(xyz(to), xyz(from)))));
	}

	public static Vector3 direction(double x1, double y1, double z1, double x2, double y2, double z2) {
		return vector(unit(new double[] { x2 - x1, y2 - y1, z2 - z1 }));
	}

	public static Vector3 directionBetween(Point32 from, Point32 to) {
		return direction(from, to);
	}

	public static Vector32 directionBetween(Point3f from, Point3f to) {
		return direction(from, to);
	}

	public static Vector32 directionOf(Point3f from, Point3f to) {
		return direction(from, to);
	}

	public static Vector3 directionTo(Point32 from, Point32 to) {
		return direction(from, to);
	}

	/** The unit direction from {@code from} toward the point that {@code along} leads it to. */
	public static Vector3 directionTo(Point32 from, Vector3 along) {
		// The same as along made unit; a zero along gives a zero vector.
		return direction(from, offset(from, along));
	}

	public static Vector3 toDirection(Point3f from, Point32 to) {
		return vector(unit(sub(xyz(to), xyz(from))));
	}

	public static Line3 lineThrough(Point32 from, Point32 to) {
		// Only the difference is passed, so the line does not hold the position of from.
		return new Line3(vectorBetween(from, to));
	}

	// ---- products

	public static double dot(double x1, double y1, double z1, double x2, double y2, double z2) {
		return x1 * x2 + y1 * y2 + z1 * z2;
	}

	public static double dotComponents(double x1, double y1, double z1, double x2, double y2, double z2) {
		return dot(x1, y1, z1, x2, y2, z2);
	}

	/** The dot product of two vectors of any kind. */
	public static double dot(Object a, Object b) {
		return dot(xyz(a), xyz(b));
	}

	/** The cosine of the angle between the two axes. */
	public static double axisDot(Vector3 a, Vec3 b) {
		// Both are made unit first, so lengths do not count; a zero axis gives 0.
		return dot(unit(xyz(a)), unit(xyz(b)));
	}

	public static Vector3 cross(Tuple3d a, Tuple3d b) {
		return vector(cross(xyz(a), xyz(b)));
	}

	public static Vector3 cross(Tuple3f a, Tuple3d b) {
		return vector(cross(xyz(a), xyz(b)));
	}

	public static Vector32 cross(Tuple3f a, Tuple3f b) {
		return new Vector32(vector(cross(xyz(a), xyz(b))));
	}

	/** The unit vector across {@code up} and {@code v}. */
	public static Vector3 crossUp(Vector32 up, Vector3 v) {
		// A zero vector where up and v are parallel.
		return vector(unit(cross(xyz(up), xyz(v))));
	}

	// ---- distances

	public static double distance(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Math.sqrt(distanceSquared(x1, y1, z1, x2, y2, z2));
	}

	private static double distanceSquared(double x1, double y1, double z1, double x2, double y2, double z2) {
		return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1) + (z2 - z1) * (z2 - z1);
	}

	private static double distance(double[] a, double[] b) {
		return distance(a[0], a[1], a[2], b[0], b[1], b[2]);
	}

	public static double distance(Positionable a, Positionable b) {
		return distance(xyz(a), xyz(b));
	}

	public static double distance(Point3f a, Point3f b) {
		return distance(xyz(a), xyz(b));
	}

	public static double distance(Point3f a, Coordinate b) {
		return distance(xyz(a), xyz(b));
	}

	public static double distance(Measurable a, Measurable b) {
		// Only x and y are used; z does not count.
		return Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
	}

	public static double distanceSquared(Positionable a, Positionable b) {
		double[] p = xyz(a), q = xyz(b);
		return distanceSquared(p[0], p[1], p[2], q[0], q[1], q[2]);
	}

	public static double pointDistance(Coordinate a, Coordinate b) {
		return distance(a, b);
	}

	public static double distanceTo(Point32 a, Point32 b) {
		return a.distance(b);
	}

	public static double distanceBetween(Point32 a, Point32 b) {
		return distanceTo(a, b);
	}

	/** How far {@code point} is from the line through {@code origin} along {@code direction}. */
	public static double distanceToLine(Point3f point, Point32 origin, Vector3 direction) {
		double[] p = xyz(point);
		double[] u = unit(xyz(direction));
		// The foot is origin + u ((p - origin) . u): (3,4,0) from the x axis through (0,0,0) has
		// its foot at (3,0,0) and lies 4 away.
		return distance(p, addScaled(xyz(origin), u, dot(sub(p, xyz(origin)), u)));
	}

	/** How far the axis through {@code axisOrigin} along {@code axis} passes from the line of {@code origin} and {@code direction}. */
	public static double distanceToAxis(Point32 origin, Vector3 direction, Point3f axisOrigin, Vec3 axis) {
		// For parallel lines each call falls back to its own start, so the result is the distance
		// from origin to axisOrigin.
		double[] onLine = closest(xyz(origin), xyz(direction), xyz(axisOrigin), xyz(axis), false);
		double[] onAxis = closest(xyz(axisOrigin), xyz(axis), xyz(origin), xyz(direction), false);
		return distance(onLine, onAxis);
	}

	/** The signed distance of (x, y, z) from the plane through (px, py, pz) with the normal (nx, ny, nz). */
	public static double planeDistance(double x, double y, double z, double px, double py, double pz, double nx,
			double ny, double nz) {
		// The normal is made unit so the result is a length, positive on the normal's side:
		// (0,5,0) lies 5 from y = 0 with the normal (0,2,0).
		double[] normal = unit(new double[] { nx, ny, nz });
		return dot(new double[] { x - px, y - py, z - pz }, normal);
	}

	/** How far the move from start to end strays from the axis: the length of its part across the axis. */
	public static double axisDeviation(double sx, double sy, double sz, double ex, double ey, double ez, double ax,
			double ay, double az) {
		double[] move = { ex - sx, ey - sy, ez - sz };
		double[] axis = unit(new double[] { ax, ay, az });
		// The move less its part along the axis: (3,4,0) along (1,0,0) leaves (0,4,0), length 4.
		double[] across = addScaled(move, axis, -dot(move, axis));
		return Math.sqrt(dot(across, across));
	}

	// ---- nearest points and intersections

	/** The point of the line {@code p1 + t d1} nearest to the line {@code p2 + s d2}. */
	public static Point32 closestPoint(Object p1, Object d1, Object p2, Object d2) {
		return point(closest(xyz(p1), xyz(d1), xyz(p2), xyz(d2), false));
	}

	/** As {@link #closestPoint(Object, Object, Object, Object)}, never behind {@code p1} where {@code forwardOnly}. */
	public static Point32 closestPoint(Object p1, Object d1, Object p2, Object d2, boolean forwardOnly) {
		return point(closest(xyz(p1), xyz(d1), xyz(p2), xyz(d2), forwardOnly));
	}

	public static Point32 nearestPoint(Point32 p1, Vector3 d1, Point32 p2, Vector3 d2) {
		return closestPoint(p1, d1, p2, d2);
	}

	public static Point32 nearestPointOnAxis(Point32 p1, Vector3 d1, Point3f p2, Vec3 d2, boolean forwardOnly) {
		return closestPoint(p1, d1, p2, d2, forwardOnly);
	}

	/** The foot of {@code point} on the line through the origin along {@code axis}. */
	public static Point32 projectOnto(Coordinate point, Curve axis) {
		double[] u = unit(xyz(axis));
		// The line runs through (0,0,0), not through any other point.
		return point(addScaled(new double[3], u, dot(xyz(point), u)));
	}

	/** Where the line {@code p + t d} meets the plane through {@code origin} with {@code normal}. */
	public static Point32 intersectPlane(Object p, Object d, Object origin, Object normal) {
		return point(meet(xyz(p), xyz(d), xyz(origin), xyz(normal)));
	}

	public static Point32 intersect(Object p, Object d, Object origin, Object normal) {
		return intersectPlane(p, d, origin, normal);
	}

	/** The point of the plane through {@code origin} with {@code normal} that the ray from {@code point} along {@code direction} meets. */
	public static Point32 solveOffset(Point3f origin, Vector32 normal, Point32 point, Vector3 direction) {
		return point(meet(xyz(point), xyz(direction), xyz(origin), xyz(normal)));
	}

	/** {@code point} moved along {@code direction} onto the plane through {@code origin} across {@code direction}. */
	public static Point32 project(Object point, Object origin, Object direction, boolean forwardOnly) {
		double[] d = unit(xyz(direction));
		double[] p = xyz(point);
		double t = dot(sub(xyz(origin), p), d);
		// t is how far along d the plane lies: (0,0,0) toward the plane through (0,0,5) along
		// (0,0,2) gives t = 5 and (0,0,5); forwardOnly stops a negative t at 0.
		return point(addScaled(p, d, forwardOnly ? Math.max(0, t) : t));
	}

	public static Point3f project(Point3f point, Point3f origin, Vector32 direction, boolean forwardOnly) {
		return new Point3f(project((Object) point, origin, direction, forwardOnly));
	}

	/** {@code point} seen from {@code eye} looking along {@code look} with {@code up} upwards: x right, y up, z along the look. */
	public static Point32 project(Point32 point, Point32 up, Vector3 look, Point32 eye) {
		double[] z = unit(xyz(look));
		// up must not be parallel to look, or x and y become zero; y needs no unit(), as x and z
		// are unit and at right angles.
		double[] x = unit(cross(z, xyz(up)));
		double[] y = cross(x, z);
		double[] p = sub(xyz(point), xyz(eye));
		return new Point32(dot(p, x), dot(p, y), dot(p, z));
	}

	/** {@code v} less its part along {@code normal}, made a unit vector where {@code normalize}. */
	public static Vector3 projectDirection(Vector32 v, Vector3 normal, boolean normalize) {
		double[] n = unit(xyz(normal));
		// v (1,1,0) with the normal (0,1,0) gives (1,0,0).
		double[] p = addScaled(xyz(v), n, -dot(xyz(v), n));
		return vector(normalize ? unit(p) : p);
	}

	/** Whether the two are parallel within {@code cosineTolerance}; opposite ones count too where {@code orOpposite}. */
	public static boolean isParallel(Vector3 a, Vector3 b, double cosineTolerance, boolean orOpposite) {
		// The tolerance is a cosine, not an angle: 0.99 accepts up to about 8 degrees; a zero
		// vector gives cosine 0.
		double cosine = dot(unit(xyz(a)), unit(xyz(b)));
		return (orOpposite ? Math.abs(cosine) : cosine) >= cosineTolerance;
	}

	// ---- turns

	/** {@code v} turned about {@code axis} by the length of {@code axis}, in radians. */
	public static Vector3 transform(Vector32 axis, Vector3 v) {
		double angle = axis.length();
		// Below EPSILON, v comes back unturned, as a new vector.
		if (angle < EPSILON) {
			return new Vector3(v);
		}
		Matrix4d rotation = new Matrix4d();
		// The angle is the length of axis: (0,0,pi/2) gives a quarter turn about z.
		rotation.set(new AxisAngle4d(axis.x, axis.y, axis.z, angle));
		Vector3 result = new Vector3(v);
		rotation.transform(result);
		return result;
	}

	/**
	 * Turns {@code out} into the frame whose x axis is ({@code xx}, {@code xy}, {@code xz}), y axis ({@code yx},
	 * {@code yy}, {@code yz}) and z axis ({@code zx}, {@code zy}, {@code zz}): sets it to the coordinates of (x, y, z)
	 * along those axes.
	 */
	public static void rotate(double x, double y, double z, double xx, double xy, double xz, double yx, double yy,
			double yz, double zx, double zy, double zz, Point32 out) {
		// Each output is the dot product of (x, y, z) with one axis: with the x axis (0,1,0), y
		// (-1,0,0) and z (0,0,1), (1,0,0) becomes (0,-1,0).
		out.set(x * xx + y * xy + z * xz, x * yx + y * yy + z * yz, x * zx + y * zy + z * zz);
	}

	/** The transform into the view from {@code eye} along {@code look}, with {@code up} upwards. */
	public static Matrix4d viewTransform(Point32 eye, Vector3 look, Vector3 up) {
		double[] z = unit(xyz(look));
		double[] x = unit(cross(z, xyz(up)));
		double[] y = cross(x, z);
		double[] e = xyz(eye);
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		// The rows hold the view axes and the last column -axis . eye, so the eye goes to the
		// origin; the bottom row stays that of the identity.
		m.setRow(0, x[0], x[1], x[2], -dot(x, e));
		m.setRow(1, y[0], y[1], y[2], -dot(y, e));
		m.setRow(2, z[0], z[1], z[2], -dot(z, e));
		return m;
	}

	public static Matrix4d viewFrom(Point32 eye, Vector3 up, Vector3 look) {
		// Takes up before look, the reverse of viewTransform.
		return viewTransform(eye, look, up);
	}

	// ---- angles and numbers

	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}

	/** {@code angle} brought into (-pi, pi]. */
	public static double normalizeAngle(double angle) {
		double a = Math.IEEEremainder(angle, 2 * Math.PI);
		// IEEEremainder gives [-pi, pi], and -pi is moved to pi: 3pi/2 gives -pi/2, and 3pi gives
		// pi.
		return a <= -Math.PI ? a + 2 * Math.PI : a;
	}

	/** The size of the turn {@code angle} (radians), in degrees. */
	public static double angleMagnitude(double angle) {
		// 350 degrees, given in radians, gives 10.
		return Math.abs(Math.toDegrees(normalizeAngle(angle)));
	}

	/** The tolerance for an angle of {@code degrees}, in radians. */
	public static double toleranceFor(double degrees) {
		return Math.toRadians(degrees);
	}

	/** The step between samples for {@code perUnit} samples per unit of length. */
	public static double scaleFor(float perUnit) {
		// 4 samples per unit give a step of 0.25; a zero perUnit gives infinity.
		return SCALE / perUnit;
	}

	/** {@code value} rounded to six decimals. */
	public static double round(double value) {
		// 1.23456789 gives 1.234568; halves round toward positive infinity.
		return Math.round(value * 1e6) / 1e6;
	}

	/** The axis slot that an axis key edits (AXISX: U, AXISY: V, AXISZ: W), null for any other key. */
	public static Placement placementOf(Object key) {
		// Matched by text, so any key whose toString is AXISX works; a null key becomes "null" and
		// gives null.
		switch (String.valueOf(key)) {
		case "AXISX":
			return Placement.U;
		case "AXISY":
			return Placement.V;
		case "AXISZ":
			return Placement.W;
		default:
			return null;
		}
	}
}
