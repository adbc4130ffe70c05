package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Curve;
import geometry.Matrix4d;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;

/**
 * The frame in which the data of a project are shown: its name and folders, and the transform from the project's own
 * (local) coordinates into world coordinates, with an optional camera projection. Every {@code inverse} flag turns a
 * transform around, from world into local coordinates.
 */
public class Viewport {

	/** The folder under the install path that holds the libraries the program depends on. */
	private static final String DEPENDENCY_FOLDER = "lib";

	private String name;
	private Path workPath;
	/**
	 * The transform always maps local to world coordinates and stays the identity until it is set.
	 * Each inverse flag inverts a copy, never this field.
	 */
	private final Matrix4d matrix = identity();
	private Matrix4d projection;
	protected Project project;
	private NodeUtils nodes;
	private RecordIndex records;
	/**
	 * An EnumMap, keyed by the FileResult constants.
	 */
	private final java.util.Map<FileResult, State> states = new java.util.EnumMap<>(FileResult.class);

	public Viewport(String name, Path workPath) {
		this.name = name;
		this.workPath = workPath;
	}

	private static Matrix4d identity() {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** @return the name, or the name of the work folder when the viewport has none */
	public String getDisplayName() {
		if (name != null && !name.isEmpty()) {
			return name;
		}
		// A root path has no file name, and then the display name is empty.
		return workPath != null && workPath.getFileName() != null ? workPath.getFileName().toString() : "";
	}

	public String getViewName() {
		return getDisplayName();
	}

	public String getLabel() {
		return getDisplayName();
	}

	public Path getWorkPath() {
		return workPath;
	}

	public void setWorkPath(Path workPath) {
		this.workPath = workPath;
	}

	public String getWorkingDirectory() {
		return workPath != null ? workPath.toString() : "";
	}

	/** @return {@code true} once the work folder exists */
	public boolean isReady() {
		// The file system is checked on every call.
		return workPath != null && Files.isDirectory(workPath);
	}

	public Project getProject() {
		return project;
	}

	/** @return the running application that shows this viewport */
	public AppContext getContext() {
		return AppContext.getInstance();
	}

	/** @return the nodes of the data shown in this viewport */
	public NodeUtils getNodes() {
		if (nodes == null) {
			nodes = new NodeUtils(this);
		}
		return nodes;
	}

	/** @return the index of the records (documents by id) of the data shown in this viewport */
	public synchronized RecordIndex getRecordIndex() {
		if (records == null) {
			records = new RecordIndex(false, null);
		}
		return records;
	}

	/** @return the display state of the viewport's files of that origin, made on first ask: active where it holds some */
	public synchronized State getState(FileResult origin) {
		// The active flag comes from the child count at the first ask only. The State is cached
		// after that, so later changes to the layer do not reset it.
		return states.computeIfAbsent(origin, o -> new State(getNodes().getLayer(o).getChildCount() > 0));
	}

	/** @return the suffix of the files that belong to this viewport, with its separator when asked */
	public String getSuffix(boolean separator) {
		// Every character outside ASCII letters, digits, '_', '.' and '-' becomes '_'. Example:
		// "My view/1" gives "My_view_1", followed by the build suffix.
		String suffix = getDisplayName().replaceAll("[^\\w.-]", "_") + BuildInfo.getSuffix();
		// An empty suffix gets no separator.
		return separator && !suffix.isEmpty() ? "_" + suffix : suffix;
	}

	public String getVersion() {
		return BuildInfo.getVersionInfo();
	}

	public String getReleaseName() {
		return BuildInfo.getProductName();
	}

	/** @return the stamp of the build the release was made from */
	public String getHash() {
		return BuildInfo.getBuildDate();
	}

	public String getBase() {
		return BuildInfo.basePath.toString();
	}

	public Path getDependencyDirectory() {
		return BuildInfo.basePath.resolve(DEPENDENCY_FOLDER);
	}

	/** @return the number of files in the dependency folder */
	public int getDependencyCount() {
		Path dir = getDependencyDirectory();
		if (!Files.isDirectory(dir)) {
			return 0;
		}
		try (Stream<Path> files = Files.list(dir)) {
			// Counts every entry, folders too. The try-with-resources closes the stream, as
			// Files.list requires.
			return (int) files.count();
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
			return 0;
		}
	}

	/** Centres the 3D views of the application on {@code center}, given in this frame; {@code notify} tells the views' listeners. */
	public void setCenter(Point32 center, boolean notify) {
		AppContext2 context = AppContext2.getInstance();
		// Walks the view panels from index 0 up to the first null, so a gap ends the walk.
		for (int i = 0; context != null && context.getViewPanel(i) != null; i++) {
			WalkView3D canvas = context.getViewPanel(i).getCanvas();
			if (canvas != null) {
				// The centre is given in this frame, and the controller turns it into world
				// coordinates.
				canvas.getViewController().setViewCenter(new geometry.DispatchEvent(center.x, center.y, center.z), this);
			}
		}
		if (notify && context != null) {
			context.update();
		}
	}

	/** Sets the transform from local into world coordinates. */
	public void setMatrix(org.jogamp.vecmath.Matrix4d transform) {
		if (transform == null) {
			// null resets the transform to the identity.
			matrix.setIdentity();
		} else {
			// The values are copied into the field, so later changes to transform do not reach
			// this viewport.
			matrix.set(transform);
		}
	}

	public boolean hasTransform() {
		// The comparison is exact, so a matrix that is the identity only up to rounding counts as
		// a transform.
		return !matrix.equals(identity());
	}

	/** @return a copy of the transform from local into world coordinates, or of its inverse */
	public Matrix4d getMatrix(boolean inverse) {
		Matrix4d m = new Matrix4d(matrix);
		if (inverse) {
			// A singular matrix makes vecmath's invert throw a SingularMatrixException.
			m.invert();
		}
		return m;
	}

	public Matrix4d getTransform(boolean inverse) {
		return getMatrix(inverse);
	}

	public Matrix4d toMatrix(boolean inverse) {
		return getMatrix(inverse);
	}

	public void setProjection(org.jogamp.vecmath.Matrix4d projection) {
		this.projection = projection != null ? new Matrix4d(projection) : null;
	}

	public boolean hasProjection() {
		return projection != null;
	}

	/** @return a copy of the camera projection, or of its inverse; the identity when there is none */
	public Matrix4d getProjectionMatrix(boolean inverse) {
		// Without a projection the identity is returned, so callers can always multiply by the
		// result.
		Matrix4d m = projection != null ? new Matrix4d(projection) : identity();
		if (inverse) {
			m.invert();
		}
		return m;
	}

	/** @return the transform as text, one row a line (or all on one line) */
	public String format(boolean multiline) {
		StringBuilder text = new StringBuilder();
		double[] row = new double[4];
		for (int i = 0; i < 4; i++) {
			matrix.getRow(i, row);
			if (i > 0) {
				text.append(multiline ? "\n" : "; ");
			}
			// String.format uses the default locale, so the decimal separator follows it.
			text.append(String.format("%.6f %.6f %.6f %.6f", row[0], row[1], row[2], row[3]));
		}
		return text.toString();
	}

	public Point32 toViewPoint(float x, float y, float z, boolean inverse) {
		return projectPoint(new Point32(x, y, z), inverse);
	}

	public Point32 projectPoint(Tuple3d point, boolean inverse) {
		Point32 p = new Point32(point);
		// A point takes the full transform, translation included.
		getMatrix(inverse).transform(p);
		return p;
	}

	public Point32 project(Tuple3f point, boolean inverse) {
		return projectPoint(new Point32(point), inverse);
	}

	public Vector3 projectVector(Tuple3f vector, boolean inverse) {
		return mapPoint(new Vector3(vector), inverse);
	}

	/** Turns a direction or a scale (no translation). */
	public Vector3 mapPoint(Vector3 vector, boolean inverse) {
		Vector3 v = new Vector3(vector);
		getMatrix(inverse).transform(v);
		return v;
	}

	private static Matrix4d matrixOf(Viewport viewport, boolean inverse) {
		return viewport != null ? viewport.getMatrix(inverse) : identity();
	}

	private static Point32 apply(Matrix4d m, Tuple3d point) {
		Point32 p = new Point32(point);
		m.transform(p);
		return p;
	}

	private static Vector3 applyVector(Matrix4d m, Curve direction) {
		// Only x, y and z of the direction are read.
		Vector3 v = new Vector3(direction.getX(), direction.getY(), direction.getZ());
		m.transform(v);
		return v;
	}

	/** @return the point, from local into world coordinates */
	public static Point32 transformPoint(Point32 point, Viewport viewport) {
		return apply(matrixOf(viewport, false), point);
	}

	public static Vector3 transformVector(Vector3 vector, Viewport viewport) {
		return applyVector(matrixOf(viewport, false), vector);
	}

	/** @return the point placed in the frame of the viewport named {@code viewKey}; as it is where none has that name */
	public static Point32 create(Point32 point, String viewKey) {
		ActionDispatcher dispatcher = ActionDispatcher.getInstance();
		if (dispatcher != null) {
			for (Viewport viewport : dispatcher.getViewports()) {
				// The first viewport with that name wins, and a null key matches none. Without a
				// dispatcher the point comes back as a copy.
				if (viewport.getName() != null && viewport.getName().equals(viewKey)) {
					return transformPoint(point, viewport);
				}
			}
		}
		return new Point32(point);
	}

	/** @return the point, from world into local coordinates */
	public static Point32 convertPoint(double x, double y, double z, Viewport viewport) {
		return apply(matrixOf(viewport, true), new Point32(x, y, z));
	}

	public static Vector3 convertVector(Vector3 vector, Viewport viewport) {
		return applyVector(matrixOf(viewport, true), vector);
	}

	public static Point32 toWorld(Tuple3d point, Viewport viewport) {
		return apply(matrixOf(viewport, false), point);
	}

	public static Point32 toWorld(Tuple3f point, Viewport viewport) {
		return apply(matrixOf(viewport, false), new Point32(point));
	}

	public static Vector3 toWorld(Vector32 vector, Viewport viewport) {
		return applyVector(matrixOf(viewport, false), new Vector3(vector));
	}

	public static Point32 toGlobal(Point32 point, Viewport viewport) {
		return toWorld(point, viewport);
	}

	public static Point32 projectPoint(Point32 point, Viewport viewport) {
		return toWorld(point, viewport);
	}

	public static Point32 toLocal(Tuple3d point, Viewport viewport) {
		return apply(matrixOf(viewport, true), point);
	}

	public static Vector3 toLocal(Vector3 vector, Viewport viewport) {
		return applyVector(matrixOf(viewport, true), vector);
	}

	public static Point32 toObject(Point32 point, Viewport viewport) {
		return toLocal(point, viewport);
	}

	public static Point3f normalize(Point3f point, Viewport viewport) {
		return new Point3f(toLocal(new Point32(point), viewport));
	}

	/** @return the point, turned by a transform (a model matrix) */
	public static Point3f transform(Point3f point, Matrix4f transform) {
		Point3f p = new Point3f(point);
		if (transform != null) {
			transform.transform(p);
		}
		return p;
	}

	/**
	 * @return the transform from the coordinates of an item (a coordinate model) into world coordinates, through the
	 *         viewport, or its inverse; either may be {@code null}
	 */
	public static Matrix4d getTransform(SelectableItem item, Viewport viewport, boolean inverse) {
		Matrix4d m = matrixOf(viewport, false);
		if (item != null) {
			// m = viewport · item applies the item's matrix first, then the viewport's. The
			// inverse is taken of the product, so it goes from world through the viewport's
			// inverse, then the item's.
			m.mul(item.getTransformMatrix());
		}
		if (inverse) {
			m.invert();
		}
		return m;
	}

	public static Matrix4d getTransform(Viewport viewport, SelectableItem item, boolean inverse) {
		return getTransform(item, viewport, inverse);
	}

	public static Matrix4d computeMatrix(SelectableItem item, Viewport viewport, boolean inverse) {
		return getTransform(item, viewport, inverse);
	}

	public static Point32 toWorld(Point32 point, SelectableItem item, Viewport viewport) {
		return apply(getTransform(item, viewport, false), point);
	}

	public static Point32 toLocal(Point32 point, SelectableItem item, Viewport viewport) {
		return apply(getTransform(item, viewport, true), point);
	}

	/** @return a point of the scene, moved by the offset of the scene into world coordinates */
	public static Point32 convert(Point32 point, Point32 offset) {
		Point32 p = new Point32(point);
		if (offset != null) {
			// A null offset gives an unchanged copy.
			p.add(offset);
		}
		return p;
	}

	/** @return a point of an item, as shown in the viewport */
	public static Point32 transform(Point32 point, Viewport viewport, SelectableItem item) {
		return apply(getTransform(item, viewport, false), point);
	}

	/** @return a direction of an item, as shown in the viewport */
	public static Vector3 transform(Curve direction, Viewport viewport, SelectableItem item) {
		return applyVector(getTransform(item, viewport, false), direction);
	}

	/** @return a direction, or rotation angles (in degrees) when {@code angles} is set, as shown in the viewport */
	public static Vector3 transform(Curve direction, Viewport viewport, SelectableItem item, boolean angles) {
		// With angles, the Euler angles are turned by the rotation part of the transform rather
		// than mapped as a direction.
		return angles ? rotate(getTransform(item, viewport, false), direction) : transform(direction, viewport, item);
	}

	/** @return a point shown in the viewport, in the coordinates of an item */
	public static Point32 inverseTransform(Point32 point, SelectableItem item, Viewport viewport) {
		return apply(getTransform(item, viewport, true), point);
	}

	public static Vector3 inverseTransform(Curve direction, SelectableItem item, Viewport viewport) {
		return applyVector(getTransform(item, viewport, true), direction);
	}

	public static Vector3 inverseTransform(Curve direction, SelectableItem item, Viewport viewport, boolean angles) {
		return angles ? rotate(getTransform(item, viewport, true), direction) : inverseTransform(direction, item, viewport);
	}

	public static Point32 transformPosition(Point32 position, SelectableItem item, Viewport viewport) {
		return inverseTransform(position, item, viewport);
	}

	public static Point32 displacementPoint(double x, double y, double z, SelectableItem item, Viewport viewport) {
		return inverseTransform(new Point32(x, y, z), item, viewport);
	}

	public static Vector3 transformDisplacement(Vector3 displacement, SelectableItem item, Viewport viewport) {
		// The cast picks the Curve overload, so the displacement is mapped as a direction, not as
		// a point.
		return inverseTransform((Curve) displacement, item, viewport);
	}

	/** @return the angles (degrees, about X, then Y, then Z) of a rotation, turned by the rotation of a transform */
	private static Vector3 rotate(Matrix4d transform, Curve angles) {
		Matrix3d r = new Matrix3d();
		transform.getRotationScale(r);
		// normalize removes scale from the rotation part, so the angles are read from a pure
		// rotation.
		r.normalize();
		Matrix3d a = new Matrix3d();
		// a = Rz · Ry · Rx, which is the order in which the angles are read back below.
		a.rotZ(Math.toRadians(angles.getZ()));
		Matrix3d t = new Matrix3d();
		t.rotY(Math.toRadians(angles.getY()));
		a.mul(t);
		t.rotX(Math.toRadians(angles.getX()));
		a.mul(t);
		// r = rotation of the transform · a, so the given rotation is applied first and then the
		// transform's.
		r.mul(a);
		// For Rz · Ry · Rx, -m20 is sin y. The clamp keeps rounding just past ±1 from making asin
		// return NaN.
		double y = Math.asin(Math.max(-1.0, Math.min(1.0, -r.m20)));
		double x;
		double z;
		// Near y = ±90°, x and z cannot be told apart, so z is set to 0 and the whole turn goes
		// into x. Example: the identity transform with angles (30, 0, 0) gives back (30, 0, 0).
		if (Math.abs(r.m20) < 1.0 - 1e-9) {
			x = Math.atan2(r.m21, r.m22);
			z = Math.atan2(r.m10, r.m00);
		} else {
			x = Math.atan2(-r.m12, r.m11);
			z = 0.0;
		}
		return new Vector3(Math.toDegrees(x), Math.toDegrees(y), Math.toDegrees(z));
	}
}
