package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Coordinate;
import geometry.Curve;
import geometry.DispatchEvent;
import geometry.Matrix;
import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Positionable;
import geometry.TransformMatrix;
import geometry.Vector3;
import geometry.Vector32;

/**
 * Helpers for the transforms of point clouds and models: 4x4 matrices in double ({@link Matrix4d}) and float
 * ({@link Matrix4}) precision, their products, inverses, rotations and angles, and how they are read, written and shown.
 * Products are taken in the order given: {@code multiply(a, b)} is {@code a * b} (b applied first).
 */
public final class CloudUtils {

	/** The order in which rotations about the axes are applied: about X first, then Y, then Z. */
	private static final String ROTATION_ORDER = "XYZ";

	/** The shared guard state, as {@link Guard} keeps its own. */
	private static CloudUtils[] state;

	private CloudUtils() {
	}

	public static CloudUtils[] getCurrent() {
		return state;
	}

	public static void register(CloudUtils[] utils) {
		state = utils;
	}

	// ---- new matrices

	/** @return a new identity matrix in float precision */
	public static Matrix4 identity() {
		return identity4f();
	}

	public static Matrix4 identity4f() {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	public static Matrix4d identity4d() {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	public static Matrix4 createMatrix() {
		return identity4f();
	}

	public static Matrix4d newTransform() {
		return identity4d();
	}

	/** @return a matrix of zeros, to be filled row by row with {@link #parseRow} */
	public static Matrix4 newMatrix() {
		// Zeros, not the identity, so that parseRow finds each row empty in turn.
		return new Matrix4();
	}

	public static Matrix4 copy(Matrix4f m) {
		// Null in gives null out.
		return m != null ? new Matrix4(m) : null;
	}

	// ---- products and inverses

	/** @return the product of the matrices in their order; {@code null} ones are left out */
	public static TransformMatrix multiply(org.jogamp.vecmath.Matrix4d... matrices) {
		// Starting from the identity, the result is m1 * m2 * ..., so the last matrix acts on a
		// point first. No matrices gives the identity.
		TransformMatrix result = new TransformMatrix();
		result.setIdentity();
		for (org.jogamp.vecmath.Matrix4d m : matrices) {
			if (m != null) {
				result.mul(m);
			}
		}
		return result;
	}

	public static Matrix4 multiply(Matrix4f... matrices) {
		Matrix4 result = identity4f();
		for (Matrix4f m : matrices) {
			if (m != null) {
				result.mul(m);
			}
		}
		return result;
	}

	public static Matrix multiply(Matrix a, Matrix b, Matrix c) {
		// The product a * b * c; c acts first.
		Matrix result = new Matrix(a);
		result.mul(b);
		result.mul(c);
		return result;
	}

	public static geometry.Matrix3f multiply(Matrix3f a, Matrix3f b, Matrix3f c) {
		geometry.Matrix3f result = new geometry.Matrix3f(a);
		result.mul(b);
		result.mul(c);
		return result;
	}

	public static Matrix4 multiplyAll(Matrix4f a, Matrix4f b) {
		return multiply(a, b);
	}

	public static Matrix4d compose(Matrix4d... matrices) {
		return multiply(matrices);
	}

	public static Matrix4d combine(Matrix4d... matrices) {
		return multiply(matrices);
	}

	public static Matrix4 combine(Matrix4... matrices) {
		return multiply(matrices);
	}

	/** @return the product, in double precision, of matrices of either precision */
	public static Matrix4d combine(Object... matrices) {
		Matrix4d result = identity4d();
		for (Object m : matrices) {
			if (m instanceof org.jogamp.vecmath.Matrix4d) {
				result.mul((org.jogamp.vecmath.Matrix4d) m);
			} else if (m instanceof Matrix4f) {
				result.mul(new Matrix4d((Matrix4f) m));
			}
		}
		return result;
	}

	public static Matrix4d invert(org.jogamp.vecmath.Matrix4d m) {
		Matrix4d result = new Matrix4d(m);
		result.invert();
		return result;
	}

	public static Matrix4 invert(Matrix4f m) {
		Matrix4 result = new Matrix4(m);
		result.invert();
		return result;
	}

	/** @return the matrix with its rotation made orthonormal (scale and shear taken out) */
	public static Matrix4 orthonormalize(Matrix4f m) {
		Matrix4d d = new Matrix4d(m);
		Matrix3d r = new Matrix3d();
		d.getRotationScale(r);
		// Scale and shear are lost: axes of length 2 come back with length 1. Only the 3x3 part is
		// replaced; the translation is kept.
		r.normalizeCP();
		d.setRotationScale(r);
		return new Matrix4(d);
	}

	// ---- parts of a transform

	public static Point32 getTranslation(org.jogamp.vecmath.Matrix4d m) {
		// The translation is the last column.
		return new Point32(m.m03, m.m13, m.m23);
	}

	public static void setTranslation(org.jogamp.vecmath.Matrix4d m, Positionable p) {
		m.setTranslation(new Vector3d(p.getX(), p.getY(), p.getZ()));
	}

	public static Point3f toPoint(Matrix4f m) {
		return new Point3f(m.m03, m.m13, m.m23);
	}

	/** Moves the transform by x, y and z. */
	public static void transform(Matrix4f m, float x, float y, float z) {
		// Adds to the translation in the parent's frame; the rotation does not turn the offset.
		m.m03 += x;
		m.m13 += y;
		m.m23 += z;
	}

	/** Scales the transform along its axes. */
	public static void scale(org.jogamp.vecmath.Matrix4d m, Tuple3d scale) {
		Matrix4d s = identity4d();
		s.m00 = scale.x;
		s.m11 = scale.y;
		s.m22 = scale.z;
		// m * s, so the scale acts along the transform's own axes before its rotation, and the
		// translation is not scaled.
		m.mul(s);
	}

	public static void setRotation(Matrix4f m, Matrix3f rotation) {
		m.setRotationScale(rotation);
	}

	/** Sets the rotation of the transform from the 3x3 matrix. */
	public static void toTransform(Matrix4f m, Matrix3f rotation) {
		m.setRotationScale(rotation);
	}

	/** Reads the rotation of the transform into the 3x3 matrix. */
	public static void fromTransform(Matrix3f rotation, Matrix4f m) {
		m.getRotationScale(rotation);
	}

	/** @return column {@code index} of the matrix: one of its axes */
	public static Vector3 getColumn(int index, Matrix3f m) {
		// Column i is where the matrix sends unit axis i.
		return new Vector3(m.getElement(0, index), m.getElement(1, index), m.getElement(2, index));
	}

	/** Sets the rotation in the 3x3 matrix from rotation angles (radians about X, Y, Z); returns the matrix. */
	public static <T extends Matrix3f> T assign(T m, Tuple3d angles) {
		m.set(toRotation(angles));
		return m;
	}

	public static double transformX(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4d m) {
		// w = 1 for a point, so the translation applies; w = 0 for a direction, so it does not.
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4d m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4d m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	public static double transformX(double x, double y, double z, double w, Matrix4f m) {
		return transformX(x, y, z, w, new Matrix4d(m));
	}

	public static double transformY(double x, double y, double z, double w, Matrix4f m) {
		return transformY(x, y, z, w, new Matrix4d(m));
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4f m) {
		return transformZ(x, y, z, w, new Matrix4d(m));
	}

	// ---- building transforms

	/** @return the transform whose axes are x, y and z and whose origin is {@code origin} */
	public static Matrix4d toMatrix(Coordinate origin, Curve x, Curve y, Curve z) {
		Matrix4d m = identity4d();
		// Columns 0 to 2 are the axes and column 3 the origin. The axes are not normalized, so
		// their lengths act as scale.
		m.setColumn(0, x.getX(), x.getY(), x.getZ(), 0);
		m.setColumn(1, y.getX(), y.getY(), y.getZ(), 0);
		m.setColumn(2, z.getX(), z.getY(), z.getZ(), 0);
		m.setColumn(3, origin.getX(), origin.getY(), origin.getZ(), 1);
		return m;
	}

	public static Matrix4 buildMatrix(Coordinate origin, Curve x, Curve y, Curve z) {
		return new Matrix4(toMatrix(origin, x, y, z));
	}

	public static Matrix4d buildTransform(Vector3 x, Vector3 y, Vector3 z, Point32 origin) {
		return toMatrix(origin, x, y, z);
	}

	public static Matrix4 fromAxes(Point32 origin, Vector3 x, Vector3 y, Vector3 z) {
		return buildMatrix(origin, x, y, z);
	}

	/**
	 * @return the transform that scales about {@code origin}, then moves by the translation taken {@code time} times,
	 *         and by the offset of the camera
	 */
	public static Matrix4d buildMatrix(double tx, double ty, double tz, double time, double ox, double oy, double oz,
			float cx, float cy, float cz, double sx, double sy, double sz) {
		Matrix4d m = identity4d();
		// The result is T * S * B, so a point p goes to S(p - o) + t*time + o + c. Example:
		// o=(1,0,0), scale 2, t and c zero: p=(2,0,0) goes to (3,0,0), scaled about o.
		m.setTranslation(new Vector3d(tx * time + ox + cx, ty * time + oy + cy, tz * time + oz + cz));
		scale(m, new Vector3(sx, sy, sz));
		Matrix4d back = identity4d();
		back.setTranslation(new Vector3d(-ox, -oy, -oz));
		m.mul(back);
		return m;
	}

	/** @return the rotation by {@code degrees} about the axis through {@code origin} */
	public static Matrix4d rotationFor(Tuple3d axis, double degrees, Tuple3d origin) {
		Matrix4d rotation = identity4d();
		rotation.setRotation(new AxisAngle4d(axis.x, axis.y, axis.z, Math.toRadians(degrees)));
		Matrix4d to = identity4d();
		to.setTranslation(new Vector3d(origin));
		Matrix4d from = identity4d();
		from.setTranslation(new Vector3d(-origin.x, -origin.y, -origin.z));
		// Moves the origin to zero, rotates, and moves it back, so points on the axis through the
		// origin stay where they are.
		return multiply(to, rotation, from);
	}

	public static Matrix4d rotationFor(Vector32 axis, double degrees, Point3f origin) {
		return rotationFor(new Vector3(axis), degrees, new Point32(origin));
	}

	public static Matrix4d transformFor(Vector3 axis, double degrees, Point32 origin) {
		return rotationFor(axis, degrees, origin);
	}

	/** @return the vector turned by {@code angle} (radians) about the axis */
	public static Vector3 rotateAround(Vector3 vector, Vector3 axis, double angle) {
		Matrix3d r = new Matrix3d();
		r.set(new AxisAngle4d(axis, angle));
		Vector3 result = new Vector3(vector);
		r.transform(result);
		return result;
	}

	/** Sets the vector to the unit direction of an elevation and an azimuth (degrees; Y is up). */
	public static void directionToVector(double elevation, double azimuth, DispatchEvent vector) {
		double e = Math.toRadians(elevation);
		double a = Math.toRadians(azimuth);
		// Elevation 0 and azimuth 0 give (0,0,1), azimuth 90 gives (1,0,0), and elevation 90 gives
		// (0,1,0).
		vector.set(Math.cos(e) * Math.sin(a), Math.sin(e), Math.cos(e) * Math.cos(a));
	}

	/** @return the point on the unit sphere at the angles (theta about Y, phi up from the XZ plane; radians) */
	public static Point32 toCartesian(Point2 angles) {
		Point32 p = new Point32();
		toCartesian(angles, p);
		return p;
	}

	public static void toCartesian(Point2 angles, Tuple3d out) {
		double theta = angles.x;
		double phi = angles.y;
		// theta 0 gives (1,0,0) and theta 90 degrees gives (0,0,1): theta turns from X toward Z,
		// unlike the azimuth of directionToVector, which turns from Z toward X.
		out.set(Math.cos(phi) * Math.cos(theta), Math.sin(phi), Math.cos(phi) * Math.sin(theta));
	}

	public static void toCartesian(Point2 angles, org.jogamp.vecmath.Tuple3f out) {
		Point32 p = toCartesian(angles);
		out.set((float) p.x, (float) p.y, (float) p.z);
	}

	public static TransformGroup createTransformGroup(Matrix4f m) {
		TransformGroup group = new TransformGroup(new Transform3D(m));
		// Without these capabilities Java 3D refuses to read or set the transform once the scene
		// is live or compiled.
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		return group;
	}

	// ---- angles

	public static String defaultRotationOrder() {
		return ROTATION_ORDER;
	}

	/** @return the rotation about X, Y and Z (radians), applied in the order given (e.g. "XYZ": X first) */
	public static Matrix4d rotationMatrix(String order, Tuple3d angles) {
		Matrix4d result = identity4d();
		for (char axis : order.toCharArray()) {
			Matrix4d r = identity4d();
			switch (Character.toUpperCase(axis)) {
			case 'X':
				r.rotX(angles.x);
				break;
			case 'Y':
				r.rotY(angles.y);
				break;
			default:
				r.rotZ(angles.z);
				break;
			}
			// Each new axis rotation goes on the left and acts after the earlier ones, so "XYZ"
			// gives Rz * Ry * Rx. Any letter other than X or Y is taken as Z.
			r.mul(result);
			result = r;
		}
		return result;
	}

	/** @return the rotation about X, then Y, then Z by the angles (radians) */
	public static Matrix3d toRotation(Tuple3d angles) {
		Matrix3d r = new Matrix3d();
		rotationMatrix(ROTATION_ORDER, angles).getRotationScale(r);
		return r;
	}

	/** @return the angles (radians about X, then Y, then Z) of the rotation of the transform */
	public static Vector3 toAngles(org.jogamp.vecmath.Matrix4d m) {
		Matrix3d r = new Matrix3d();
		m.getRotationScale(r);
		// Scale is taken out first, so a scaled transform gives the same angles.
		r.normalize();
		// Clamped so that rounding just past 1 does not give NaN.
		double y = Math.asin(Math.max(-1.0, Math.min(1.0, -r.m20)));
		// When Y is near plus or minus 90 degrees, X and Z turn about the same axis and cannot be
		// told apart, so Z is set to 0 and the whole turn goes to X.
		if (Math.abs(r.m20) < 1.0 - 1e-9) {
			return new Vector3(Math.atan2(r.m21, r.m22), y, Math.atan2(r.m10, r.m00));
		}
		return new Vector3(Math.atan2(-r.m12, r.m11), y, 0.0);
	}

	/** @return the angles of the rotation of the transform, in degrees about X, Y and Z */
	public static double[] computeAngles(org.jogamp.vecmath.Matrix4d m) {
		Vector3 a = toAngles(m);
		return new double[] { Math.toDegrees(a.x), Math.toDegrees(a.y), Math.toDegrees(a.z) };
	}

	/** @return the rotation that turns the first transform into the second */
	public static AxisAngle4d angleBetween(Matrix4f from, Matrix4f to) {
		Matrix3d a = new Matrix3d();
		new Matrix4d(from).getRotationScale(a);
		a.normalize();
		Matrix3d b = new Matrix3d();
		new Matrix4d(to).getRotationScale(b);
		b.normalize();
		// The transpose of a rotation is its inverse, so b * a^T takes from's orientation to to's.
		// Translations are ignored.
		a.transpose();
		b.mul(a);
		AxisAngle4d result = new AxisAngle4d();
		result.set(b);
		return result;
	}

	// ---- text

	/** @return the matrix as text, one row a line */
	public static String formatMatrix(org.jogamp.vecmath.Matrix4d m) {
		if (m == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		double[] row = new double[4];
		for (int i = 0; i < 4; i++) {
			m.getRow(i, row);
			// Locale.ROOT keeps "." as the decimal point in every locale.
			text.append(i > 0 ? "\n" : "").append(String.format(Locale.ROOT, "%f %f %f %f", row[0], row[1], row[2], row[3]));
		}
		return text.toString();
	}

	public static String format(Matrix4f m) {
		return m != null ? formatMatrix(new Matrix4d(m)) : "";
	}

	public static String toText(Matrix4f m) {
		return format(m);
	}

	/** @return the translation and the angles (degrees) of the transform, on one line */
	public static String describe(Matrix4f m) {
		if (m == null) {
			return "";
		}
		double[] a = computeAngles(new Matrix4d(m));
		return String.format(Locale.ROOT, "%f %f %f / %f %f %f", m.m03, m.m13, m.m23, a[0], a[1], a[2]);
	}

	/** Fills the first row of the matrix that is still all zeros with the (up to four) numbers. */
	public static void parseRow(String[] numbers, Matrix4f m) {
		float[] row = new float[4];
		for (int i = 0; i < 4; i++) {
			m.getRow(i, row);
			// A row of zeros counts as empty, so a row that really is all zeros is filled by the
			// next call. When no row is empty, nothing happens.
			if (row[0] == 0f && row[1] == 0f && row[2] == 0f && row[3] == 0f) {
				int k = 0;
				for (String n : numbers) {
					// Blank entries are skipped, numbers past the fourth are ignored, and missing
					// numbers stay zero.
					if (!n.isBlank() && k < 4) {
						row[k++] = Float.parseFloat(n.trim());
					}
				}
				m.setRow(i, row);
				return;
			}
		}
	}

	/** Sets the translation of the transform from the last three numbers of a line ("name x y z"). */
	public static void parseLine(String[] parts, Matrix4f m) {
		List<Float> values = new ArrayList<>();
		for (String p : parts) {
			try {
				values.add(Float.parseFloat(p.trim()));
			} catch (NumberFormatException e) {
				// A part that is not a number starts the count over, so only the numbers after the
				// last non-number count: "name 1 2 3" gives (1,2,3). Fewer than three leave the
				// matrix unchanged.
				values.clear();
			}
		}
		if (values.size() >= 3) {
			int n = values.size();
			m.m03 = values.get(n - 3);
			m.m13 = values.get(n - 2);
			m.m23 = values.get(n - 1);
		}
	}

	/** @return the transform written in a text file as 12 or 16 numbers, row by row; the identity when there is none */
	public static Matrix4d readTransform(Path path) {
		Matrix4d m = identity4d();
		try {
			// The bytes are read in the platform's default charset. Fewer than 12 numbers leave
			// the identity. With 12, the last row stays 0 0 0 1, and numbers past 16 are ignored.
			// A bad number stops the fill, keeping the elements already set.
			String[] numbers = new String(Files.readAllBytes(path)).trim().split("[\\s,;]+");
			if (numbers.length >= 12) {
				for (int i = 0; i < Math.min(16, numbers.length); i++) {
					m.setElement(i / 4, i % 4, Double.parseDouble(numbers[i]));
				}
			}
		} catch (IOException | NumberFormatException e) {
			Log.logger.warn(e.getMessage());
		}
		return m;
	}

	// ---- binary

	/** Writes the transform (or that there is none); compressed leaves out the last row. */
	public static void write(Matrix4f m, DataOutput out, int version, boolean compressed) throws IOException {
		out.writeBoolean(m != null);
		if (m != null) {
			// Compressed writes 12 floats, otherwise 16. The reader must be given the same flag.
			writeRows(m, out, compressed ? 3 : 4);
		}
	}

	/** @return the transform written by {@link #write}, or {@code null} when none was */
	public static Matrix4 read(DataInput in, boolean compressed) throws IOException {
		// The leading boolean says whether a matrix follows.
		return in.readBoolean() ? readMatrix(in, compressed) : null;
	}

	public static void writeMatrix(Matrix4f m, DataOutput out) throws IOException {
		// No presence flag is written; read this back with readMatrix(in, false), not read.
		writeRows(m, out, 4);
	}

	public static Matrix4 readMatrix(DataInput in, boolean compressed) throws IOException {
		// Starts from the identity, so a compressed read gets the last row 0 0 0 1.
		Matrix4 m = identity4f();
		for (int i = 0; i < (compressed ? 3 : 4); i++) {
			for (int j = 0; j < 4; j++) {
				m.setElement(i, j, in.readFloat());
			}
		}
		return m;
	}

	private static void writeRows(Matrix4f m, DataOutput out, int rows) throws IOException {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < 4; j++) {
				out.writeFloat(m.getElement(i, j));
			}
		}
	}
}
