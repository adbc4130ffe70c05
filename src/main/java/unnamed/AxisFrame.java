package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

import geometry.Coordinate;
import geometry.Curve;
import geometry.Matrix4d;
import geometry.Point32;
import geometry.Point3f;
import geometry.Positionable;
import geometry.Vector3;
import geometry.Vec3;
import geometry.Vector32;
import geom.VectorLike;

/**
 * A frame of reference in 3D space: an origin and three axes at right angles, X, Y and Z (the normal, or the
 * direction of the frame). It turns points and vectors between the world and its own (local) coordinates.
 */
public class AxisFrame {

	/**
	 * The frame starts as the world's axes at the world origin. The setters keep X, Y and Z unit
	 * length and at right angles, except setLabel.
	 */
	private final Vector3d origin = new Vector3d();
	private final Vector3d x = new Vector3d(1, 0, 0);
	private final Vector3d y = new Vector3d(0, 1, 0);
	private final Vector3d z = new Vector3d(0, 0, 1);

	public AxisFrame() {
	}

	public AxisFrame(AxisFrame other) {
		copyFrom(other);
	}

	/** The frame of the rotation and the translation of {@code matrix}. */
	public AxisFrame(org.jogamp.vecmath.Matrix4d matrix) {
		// Columns 0 to 2 are the axes and column 3 the translation; the fourth row is not read.
		double[] column = new double[4];
		matrix.getColumn(0, column);
		x.set(column[0], column[1], column[2]);
		matrix.getColumn(1, column);
		y.set(column[0], column[1], column[2]);
		matrix.getColumn(2, column);
		z.set(column[0], column[1], column[2]);
		matrix.getColumn(3, column);
		origin.set(column[0], column[1], column[2]);
		// A scaled or skewed matrix still gives unit axes at right angles; Z keeps its direction.
		normalize();
	}

	public AxisFrame(Matrix4f matrix) {
		this(new org.jogamp.vecmath.Matrix4d(matrix));
	}

	/** The order in which the axes of a frame are taken. */
	public static AxisPriority[] defaultSlots() {
		return AxisPriority.values();
	}

	/**
	 * Sets the axis of {@code slot} (U: X, V: Y, W: Z) along {@code axis}, then makes the frame orthonormal again:
	 * the axis that {@code slots} (by slot) names primary stays as it is, the secondary one is made across it and the
	 * third is their cross product.
	 */
	public void addAxis(Vector32 axis, Placement slot, AxisPriority[] slots) {
		Vector3d[] axes = { x, y, z };
		// The slot's ordinal picks the axis: 0 is X, 1 is Y, 2 is Z.
		axes[slot.ordinal()].set(axis);
		// slots must name one PRIMARY and one SECONDARY; a missing one gives index -1, and the
		// array access throws.
		int primary = List.of(slots).indexOf(AxisPriority.PRIMARY);
		int secondary = List.of(slots).indexOf(AxisPriority.SECONDARY);
		Vector3d first = axes[primary];
		Vector3d second = axes[secondary];
		first.normalize();
		// Removes from second its part along first, e.g. first (1,0,0) and second (1,1,0) give
		// (0,1,0). If second is parallel to first it shrinks to zero and normalizing gives NaN.
		second.scaleAdd(-second.dot(first), first, second);
		second.normalize();
		// The indices add up to 3, so 3 - primary - secondary is the third axis. The order of the
		// cross product keeps the frame right-handed: X primary and Y secondary give Z = X x Y,
		// and Y primary with X secondary gives the same.
		if ((primary + 1) % 3 == secondary) {
			axes[3 - primary - secondary].cross(first, second);
		} else {
			axes[3 - primary - secondary].cross(second, first);
		}
	}

	/** Sets the axis of {@code slot} of the rotation of {@code xform} as {@link #addAxis} does, in place. */
	public static void apply(Vector32 axis, Placement slot, AxisPriority[] slots, Matrix4f xform) {
		// The frame normalizes the matrix's rotation before the axis is set.
		AxisFrame frame = new AxisFrame(xform);
		frame.addAxis(axis, slot, slots);
		Vector3d[] axes = { frame.x, frame.y, frame.z };
		for (int i = 0; i < 3; i++) {
			// Only the three rotation columns are written, each keeping its element in row 3; the
			// translation column stays as it was.
			xform.setColumn(i, (float) axes[i].x, (float) axes[i].y, (float) axes[i].z, xform.getElement(3, i));
		}
	}

	public void copyFrom(AxisFrame other) {
		origin.set(other.origin);
		x.set(other.x);
		y.set(other.y);
		z.set(other.z);
	}

	/**
	 * Takes a double or float tuple. Any other value must be a Positionable, or the cast throws;
	 * null throws a NullPointerException.
	 */
	private static Vector3d read(Object value) {
		if (value instanceof Tuple3d) {
			return new Vector3d((Tuple3d) value);
		}
		if (value instanceof Tuple3f) {
			return new Vector3d((Tuple3f) value);
		}
		Positionable p = (Positionable) value;
		return new Vector3d(p.getX(), p.getY(), p.getZ());
	}

	// ---- the origin

	public void setOrigin(Tuple3d point) {
		origin.set(point);
	}

	public void setOrigin(Tuple3f point) {
		origin.set(point);
	}

	public void setOriginFloat(Tuple3f point) {
		origin.set(point);
	}

	public void setCenter(Tuple3f point) {
		setOrigin(point);
	}

	public void setPosition(Tuple3d point) {
		origin.set(point);
	}

	public void moveTo(Point32 point) {
		origin.set(point);
	}

	public Point3f getOrigin() {
		return new Point3f(origin);
	}

	public Point3f origin() {
		return getOrigin();
	}

	public Point3f getOrigin32() {
		return getOrigin();
	}

	public Point3f getOriginFloat() {
		return getOrigin();
	}

	public Point32 originPoint() {
		return new Point32(origin);
	}

	public Point32 centerPoint() {
		return originPoint();
	}

	public Point32 getCenter() {
		return originPoint();
	}

	public Point32 getPosition() {
		return originPoint();
	}

	public Point32 position() {
		return originPoint();
	}

	// ---- the axes

	/**
	 * Sets the X axis along {@code first} and the Y axis along the part of {@code second} across it; Z is across
	 * both. An axis is turned round where its flag is set.
	 */
	public void setAxes(Tuple3d first, Tuple3d second, boolean flipFirst, boolean flipSecond) {
		// The copies keep the caller's tuples from being negated in place.
		setAxes(new Vector3d(first), new Vector3d(second), flipFirst, flipSecond);
	}

	public void setAxes(Tuple3f first, Tuple3f second, boolean flipFirst, boolean flipSecond) {
		setAxes(new Vector3d(first), new Vector3d(second), flipFirst, flipSecond);
	}

	private void setAxes(Vector3d first, Vector3d second, boolean flipFirst, boolean flipSecond) {
		if (flipFirst) {
			first.negate();
		}
		if (flipSecond) {
			second.negate();
		}
		// Z = X x Y, then normalize rebuilds Y as Z x X, so Y becomes the part of second that is
		// across first. first and second must not be parallel, or Z is zero and the axes become
		// NaN.
		x.set(first);
		y.set(second);
		z.cross(x, y);
		normalize();
	}

	public void orient(Tuple3d first, Tuple3d second, boolean flipFirst, boolean flipSecond) {
		setAxes(first, second, flipFirst, flipSecond);
	}

	public void orient(Tuple3d first, Tuple3f second, boolean flipFirst, boolean flipSecond) {
		setAxes(new Vector3d(first), new Vector3d(second), flipFirst, flipSecond);
	}

	/**
	 * Turns the frame so that Z points along {@code normal}; X stays as near as it can to where it was, or to the
	 * world's X where {@code keepX} is false.
	 */
	private void alignZ(Vector3d normal, boolean keepX) {
		// A zero normal leaves the frame unchanged.
		if (normal.lengthSquared() == 0) {
			return;
		}
		normal.normalize();
		Vector3d reference = keepX ? new Vector3d(x) : new Vector3d(1, 0, 0);
		// A reference within about 2.6 degrees of the normal (cosine 0.999) would make the cross
		// product nearly zero. World Z is used instead, or world X where the normal itself lies
		// near Z.
		if (Math.abs(reference.dot(normal)) > 0.999) {
			reference = Math.abs(normal.z) < 0.9 ? new Vector3d(0, 0, 1) : new Vector3d(1, 0, 0);
		}
		z.set(normal);
		// Y is across both Z and the reference; X = Y x Z then lies in their plane, on the
		// reference's side.
		y.cross(z, reference);
		x.cross(y, z);
		normalize();
	}

	public void setNormal(Object normal, boolean keepX) {
		alignZ(read(normal), keepX);
	}

	public void setDirection(Vector3 direction, boolean keepX) {
		alignZ(read(direction), keepX);
	}

	public void alignTo(VectorLike direction, boolean keepX) {
		alignZ(read(direction), keepX);
	}

	public void alignToVector(Vector32 direction, boolean keepX) {
		alignZ(read(direction), keepX);
	}

	public void set(Vector32 direction, boolean keepX) {
		alignZ(read(direction), keepX);
	}

	public void setAxisCurve(Curve direction, boolean keepX) {
		alignZ(read(direction), keepX);
	}

	/** Turns the frame by the angles (radians, about X, then Y, then Z) of {@code angles}, from the world's axes. */
	public void setOrientation(Curve angles, boolean keepOrigin) {
		Matrix3d rotation = new Matrix3d();
		Matrix3d turn = new Matrix3d();
		// rotation = Rz * Ry * Rx, so a vector is turned about X first, then Y, then Z. The
		// columns are the turned world axes, e.g. angles (0, 0, pi/2) make X (0,1,0).
		rotation.rotZ(angles.getZ());
		turn.rotY(angles.getY());
		rotation.mul(turn);
		turn.rotX(angles.getX());
		rotation.mul(turn);
		rotation.getColumn(0, x);
		rotation.getColumn(1, y);
		rotation.getColumn(2, z);
		if (!keepOrigin) {
			origin.set(0, 0, 0);
		}
	}

	/** Makes the axes unit vectors at right angles again, keeping Z and the plane of Z and X. */
	public void normalize() {
		// X must not be parallel to Z, or Y and X become NaN. X needs no normalizing of its own:
		// it is the cross product of two unit vectors at right angles.
		z.normalize();
		y.cross(z, x);
		y.normalize();
		x.cross(y, z);
	}

	private static Vec3 vec3(Vector3d axis) {
		return new Vec3((float) axis.x, (float) axis.y, (float) axis.z);
	}

	public Vec3 getXAxis() {
		return vec3(x);
	}

	public Vec3 getYAxis() {
		return vec3(y);
	}

	public Vec3 getZAxis() {
		return vec3(z);
	}

	public Vector3 getX() {
		return new Vector3(x);
	}

	public Vector3 getY() {
		return new Vector3(y);
	}

	public Vector3 getZ() {
		return new Vector3(z);
	}

	public Vector3 getXDirection() {
		return getX();
	}

	public Vector3 getYDirection() {
		return getY();
	}

	public Vector3 getZDirection() {
		return getZ();
	}

	public Vector3 getLengthX() {
		return getX();
	}

	public Vector3 getLengthY() {
		return getY();
	}

	public Vector3 getLengthZ() {
		return getZ();
	}

	public Vector3 getNormal() {
		return getZ();
	}

	public Vector3 getRotation() {
		return getZ();
	}

	public Vector32 getDirection() {
		return zAxis();
	}

	public Vector32 normal() {
		return zAxis();
	}

	public Vector32 xAxis() {
		return new Vector32(x);
	}

	public Vector32 yAxis() {
		return new Vector32(y);
	}

	public Vector32 zAxis() {
		return new Vector32(z);
	}

	public Vector32 getAxisX() {
		return xAxis();
	}

	public Vector32 getAxisY() {
		return yAxis();
	}

	public Vector32 getAxisZ() {
		return zAxis();
	}

	public Vector32 getXAxis32() {
		return xAxis();
	}

	public Vector32 getYAxis32() {
		return yAxis();
	}

	public Vector32 getZAxis32() {
		return zAxis();
	}

	public Vector32 getAxis() {
		return zAxis();
	}

	public Vector32 getViewAxis() {
		return zAxis();
	}

	public Vector32 getUpVector() {
		return yAxis();
	}

	/** The transform from local to world coordinates. */
	public Matrix4d toMatrix() {
		// The last row is 0 0 0 1, so points are moved by the origin and vectors are not.
		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();
		matrix.setColumn(0, x.x, x.y, x.z, 0);
		matrix.setColumn(1, y.x, y.y, y.z, 0);
		matrix.setColumn(2, z.x, z.y, z.z, 0);
		matrix.setColumn(3, origin.x, origin.y, origin.z, 1);
		return matrix;
	}

	public Matrix4d getTransform() {
		return toMatrix();
	}

	// ---- from local to world

	public Point32 fromLocal(double u, double v, double w) {
		// origin + u*X + v*Y + w*Z, e.g. origin (1,0,0) with the world's axes and (2,3,0) gives
		// (3,3,0).
		Point32 point = new Point32(origin);
		point.scaleAdd(u, x, point);
		point.scaleAdd(v, y, point);
		point.scaleAdd(w, z, point);
		return point;
	}

	/**
	 * Where the ray from {@code start} along {@code direction} meets the {@code width} x {@code height} rectangle of
	 * the XY plane centred at the origin (width along X); with {@code frontOnly}, only a ray that comes from the +Z
	 * side. Null where it misses.
	 */
	public Point32 intersect(Point32 start, Vector3 direction, boolean frontOnly, double width, double height) {
		// along is the ray's part along Z; zero means the ray runs parallel to the plane. A ray
		// from the +Z side heads toward -Z, so along > 0 means it comes from behind.
		double along = direction.dot(z);
		if (along == 0 || frontOnly && along > 0) {
			return null;
		}
		Vector3d offset = new Vector3d(origin);
		offset.sub(start);
		// t counts direction lengths to the plane, e.g. start (0,0,5) with direction (0,0,-1) and
		// the origin at zero gives t = 5. Negative t means the plane lies behind start.
		double t = offset.dot(z) / along;
		if (t < 0) {
			return null;
		}
		Point32 point = new Point32(start);
		point.scaleAdd(t, direction, point);
		// offset now runs from the origin to the hit. The bounds are inclusive and centred, with
		// width along X.
		offset.sub(point, origin);
		return Math.abs(offset.dot(x)) <= width / 2 && Math.abs(offset.dot(y)) <= height / 2 ? point : null;
	}

	/** The frame as text: its origin, then its X, Y and Z axes, twelve numbers apart by spaces. */
	public String describe() {
		StringBuilder text = new StringBuilder();
		// Java's double text reads back exactly through Double.parseDouble in setLabel.
		for (Vector3d v : new Vector3d[] { origin, x, y, z }) {
			text.append(v.x).append(' ').append(v.y).append(' ').append(v.z).append(' ');
		}
		return text.toString().trim();
	}

	/** Takes the origin and the axes from the text that {@link #describe()} gives. */
	public void setLabel(String text) {
		String[] parts = text.trim().split("\\s+");
		Vector3d[] targets = { origin, x, y, z };
		// Only whole triples are taken: seven numbers set the origin and X, and Y and Z stay as
		// they were. The axes are not normalized here. A word that is not a number throws
		// NumberFormatException.
		for (int i = 0; i < targets.length && 3 * i + 2 < parts.length; i++) {
			targets[i].set(Double.parseDouble(parts[3 * i]), Double.parseDouble(parts[3 * i + 1]),
					Double.parseDouble(parts[3 * i + 2]));
		}
	}

	/** A copy of the frame moved by {@code to} less {@code from}. */
	public AxisFrame snapTo(Point32 from, Point32 to) {
		// Only the origin moves; the axes stay, and this frame is not changed.
		AxisFrame moved = new AxisFrame(this);
		moved.origin.add(to);
		moved.origin.sub(from);
		return moved;
	}

	/** The matrix of the frame, as the settings store it. */
	public Matrix4f toSettings() {
		return new Matrix4f(toMatrix());
	}

	public Point32 toPoint(double u, double v, double w) {
		return fromLocal(u, v, w);
	}

	public Point32 toWorld(double u, double v, double w) {
		return fromLocal(u, v, w);
	}

	public Point32 pointAt(double u, double v, double w) {
		return fromLocal(u, v, w);
	}

	public double toX(double u, double v, int w) {
		return fromLocal(u, v, w).x;
	}

	public double toY(double u, double v, int w) {
		return fromLocal(u, v, w).y;
	}

	public double toZ(double u, double v, int w) {
		return fromLocal(u, v, w).z;
	}

	public Vector3 fromLocalVector(double u, double v, double w) {
		Vector3 vector = new Vector3();
		vector.scaleAdd(u, x, vector);
		vector.scaleAdd(v, y, vector);
		vector.scaleAdd(w, z, vector);
		return vector;
	}

	/** The corners of the rectangle {@code width} by {@code height} about the local point (u, v, w), in its plane. */
	public List<Point3f> getCorners(double u, double v, double w, double width, double height) {
		List<Point3f> corners = new ArrayList<>();
		// The corners go round counter-clockwise seen from +Z, e.g. width 2 and height 4 about
		// (0,0) give (-1,-2), (1,-2), (1,2), (-1,2).
		double[][] offsets = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		for (double[] offset : offsets) {
			corners.add(new Point3f(fromLocal(u + offset[0] * width / 2, v + offset[1] * height / 2, w)));
		}
		return corners;
	}

	public List<Point3f> sampleRect(int u, int v, int w, double width, double height) {
		return getCorners(u, v, w, width, height);
	}

	/** The length of {@code t} units along the frame's Z axis. */
	public double lengthAt(double t) {
		// This equals |t| only while Z has unit length.
		return measure(0, 0, t);
	}

	/** The length of the vector (u, v, w) of the frame's axes. */
	public double measure(double u, double v, double w) {
		return fromLocalVector(u, v, w).length();
	}

	// ---- from world to local

	public Vector3 toLocalVector(double dx, double dy, double dz) {
		Vector3d d = new Vector3d(dx, dy, dz);
		// Dot products with the axes undo the rotation only while the axes are unit length and at
		// right angles.
		return new Vector3(d.dot(x), d.dot(y), d.dot(z));
	}

	public Vector3 mapVector(double dx, double dy, double dz) {
		return toLocalVector(dx, dy, dz);
	}

	public Point32 toLocal(Point32 point) {
		Vector3 local = toLocalVector(point.x - origin.x, point.y - origin.y, point.z - origin.z);
		return new Point32(local);
	}

	public double mapX(double px, double py, double pz) {
		return toLocalVector(px - origin.x, py - origin.y, pz - origin.z).x;
	}

	public double mapY(double px, double py, double pz) {
		return toLocalVector(px - origin.x, py - origin.y, pz - origin.z).y;
	}

	/** How far (px, py, pz) lies along Z from the origin. */
	public double projectDistance(double px, double py, double pz) {
		return toLocalVector(px - origin.x, py - origin.y, pz - origin.z).z;
	}

	public double project(double px, double py, double pz) {
		return projectDistance(px, py, pz);
	}

	/**
	 * Whether the frame lies in the plane of {@code other}: their Z axes are parallel within {@code minCos} (the
	 * cosine of the largest angle) and its origin lies no farther than {@code maxDistance} from that plane.
	 */
	public boolean isAligned(AxisFrame other, double minCos, double maxDistance) {
		// The absolute value lets opposite normals count as aligned; minCos 0.999 allows about 2.6
		// degrees. The distance is measured along other's Z.
		return Math.abs(z.dot(other.z)) >= minCos
				&& Math.abs(other.projectDistance(origin.x, origin.y, origin.z)) <= maxDistance;
	}

	/** The part of the vector (dx, dy, dz) along Z. */
	public double dot(double dx, double dy, double dz) {
		return new Vector3d(dx, dy, dz).dot(z);
	}

	public double coordX(Coordinate point) {
		return mapX(point.getX(), point.getY(), point.getZ());
	}

	public double coordY(Point32 point) {
		return mapY(point.x, point.y, point.z);
	}

	public double coordZ(Point32 point) {
		return projectDistance(point.x, point.y, point.z);
	}

	public double projectX(Coordinate point) {
		return coordX(point);
	}

	public double projectY(Point32 point) {
		return coordY(point);
	}

	public double projectX(double px, double py, double pz) {
		return mapX(px, py, pz);
	}

	public double projectY(double px, double py, double pz) {
		return mapY(px, py, pz);
	}

	public double projectU(double[] point) {
		return mapX(point[0], point[1], point[2]);
	}

	public double projectV(double[] point) {
		return mapY(point[0], point[1], point[2]);
	}
}
