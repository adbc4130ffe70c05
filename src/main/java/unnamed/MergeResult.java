package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.View;

import d.Point3;
import d.Transform3;
import geometry.Coordinate;
import geometry.Matrix;
import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector3;
import geometry.ZoneInfo;

/**
 * A shape that results from fitting elements together, such as a sphere fitted to points; the base of such shapes.
 * It is placed by its centre and sized by its radius (kept in drawing units, the scale of the element makes it a size
 * in the world); the points that define it are picked one by one until it is complete. Its parts that stand as
 * elements of their own (a box about it, say) are kept as named children.
 */
public class MergeResult extends Element3 implements Marker3, Mark {

	/** The radius, in drawing units. */
	protected float radius;
	/** Whether enough points were picked to define the shape. */
	protected boolean complete;
	/** How many clicks of the mouse the shape has taken. */
	protected int clickState;
	/** The bounds in the frame of the shape, and in the world. */
	protected BoundingBox2 minBounds = new BoundingBox2();
	/**
	 * boundsChanged copies these bounds in as the bounds of the element.
	 */
	protected BoundingBox2 maxBounds = new BoundingBox2();
	/** The size of the handles of the shape, from its size. */
	protected float scaleFactor = 1f;
	/** The key under which the context of a reading holds the origin that the points are read against. */
	protected String contextKey = "origin";
	/**
	 * Private and handed out only as copies, so the centre changes only through the setters.
	 */
	private final Point3 center = new Point3();
	/**
	 * Insertion order is kept, so convert finishes the children in the order they were added.
	 */
	private final Map<String, Element3> children = new LinkedHashMap<>();

	public MergeResult() {
		super();
	}

	public MergeResult(Application2 application, Viewport viewport) {
		super(application, viewport);
	}

	/**
	 * Merges {@code route} into {@code sphere}: the result holds the points of the route that lie in the sphere; null
	 * where none does.
	 */
	public static MergeResult merge(Sphere2 sphere, RouteSource route) {
		MergeResult result = new MergeResult(sphere.getApplication(), sphere.getProject());
		for (geometry.Point3f point : route.getPoints(true)) {
			if (sphere.contains(point.x, point.y, point.z)) {
				result.vertices.add(new Point32(point));
			}
		}
		// With no point of the route inside the sphere there is no result, so callers must check
		// for null.
		if (result.vertices.isEmpty()) {
			return null;
		}
		// Marked complete from the points alone; the centre and radius are left as constructed.
		result.complete = true;
		return result;
	}

	/** Places the result at {@code origin}, {@code extent} across. */
	public void setRange(Point32 origin, double extent) {
		// The project is not told of the new centre here.
		setCenter(origin, false);
		// extent is a diameter: an extent of 4 gives a radius of 2.
		radius = (float) (extent / 2);
		complete = true;
		updateBounds();
	}

	// ---- place and size

	/** The centre, in the coordinates of the project. */
	public Point3 getCenter() {
		// Returns a copy, so a caller cannot move the shape through it.
		Point3 copy = new Point3();
		copy.set(center);
		return copy;
	}

	public void setCenter(Point3 point) {
		// No notice and no update of the bounds.
		center.set(point);
	}

	/** Sets the centre to {@code point}, in the coordinates of the project; the project hears of it where {@code notify}. */
	public void setCenter(Coordinate point, boolean notify) {
		// Narrowed to float.
		center.set((float) point.getX(), (float) point.getY(), (float) point.getZ());
		if (notify) {
			notifyChange(ChangeType.MATRIX_MODIFIED, false);
		}
	}

	/** Sets the centre to {@code point} of the world, taken into the coordinates of {@code viewport}. */
	public void setCenter(Coordinate point, Viewport viewport, boolean notify) {
		setCenter(Viewport.toLocal(new Point32(point.getX(), point.getY(), point.getZ()), viewport), notify);
	}

	public void setCenter(org.jogamp.vecmath.Tuple3f point, Viewport viewport, boolean notify) {
		setCenter(new Point32(point), viewport, notify);
	}

	public void setCenterPoint(Point32 point) {
		center.set(point);
	}

	public void setCenterCoordinates(float x, float y, float z) {
		center.set(x, y, z);
	}

	/** Places the shape where the imported element's model matrix puts its origin. */
	public void attachModel(Matrix4 model) {
		if (model != null) {
			// Only the translation column (m03, m13, m23) is taken, while rotation and scale are
			// left out; a null model leaves the centre unchanged.
			setCenterCoordinates(model.m03, model.m13, model.m23);
		}
	}

	/** The centre in the world. */
	public Point32 getWorldCenter() {
		return Viewport.toWorld(center, getProject());
	}

	/** The size of the shape: its radius, in drawing units where {@code drawing}, else in the world. */
	public float getSize(boolean drawing) {
		// Radius 2 at scale 0.5 gives 1 in the world.
		return drawing ? radius : radius * getScale();
	}

	public void setSize(double size, boolean historyOn) {
		setRadius(size, historyOn);
	}

	public float getDrawingRadius() {
		return radius;
	}

	/** Sets the radius (in drawing units) and the bounds that follow from it; with its centre, the shape is complete. */
	public void setRadius(double r, boolean historyOn) {
		// The old radius goes into the change event and the history.
		float old = radius;
		radius = (float) r;
		complete = true;
		updateBounds();
		fireValueChanged(Dimension.RADIUS, old, true, historyOn, historyOn);
	}

	/** The volume of the shape, in drawing units where {@code drawing}. */
	public double getVolume(boolean drawing) {
		double scale = drawing ? getScale() : 1.0;
		// Divides by the scale cubed for drawing units: 80 at scale 2 gives 80 / 8 = 10.
		return computeVolume() / (scale * scale * scale);
	}

	/** Adds the shape to {@code group} under {@code path}, as visible as it is. */
	public void attach(BaseState group, String path) {
		// A null path is passed on as an empty string.
		addTo(group, path != null ? path : "", true, isVisible(), false, false);
	}

	/** The transform that places the shape: to its centre, at its scale. */
	public Matrix4 computeTransform() {
		Matrix4 m = new Matrix4();
		// Identity first, so only the scale and the translation are set; the scale is the same on
		// every axis.
		m.setIdentity();
		m.setScale(getScale());
		m.setTranslation(new org.jogamp.vecmath.Vector3f(center));
		return m;
	}

	public Matrix4 getInverseTransform() {
		// Inverts a copy, leaving the matrix of getTransform untouched.
		Matrix4 inverse = new Matrix4(getTransform());
		inverse.invert();
		return inverse;
	}

	/** Takes the bounds in the world as those of the element. */
	public void boundsChanged() {
		// A copy, so later changes to maxBounds do not reach the element's bounds.
		bounds = new BoundingBox2(maxBounds);
		markChanged(ChangeType.RECALCULATE_SHAPE, true);
	}

	/** Tells that the point {@code point} moved from {@code old}. */
	public void notifyMoved(ControlPoint point, Point3 old) {
		// Whatever point moved, the whole shape is reported as changed.
		notifyChange(ChangeType.MATRIX_MODIFIED, false);
	}

	/** The point {@code index} of the shape: the centre first (the origin where {@code local}), then its vertices. */
	public Point3 getPoint(int index, boolean local) {
		if (index == 0) {
			// Index 0 is the centre, which is the origin in the shape's own frame.
			return local ? new Point3() : getCenter();
		}
		// Indices above 0 are shifted by one: index 1 is vertex 0.
		Point32 vertex = getEdgePoint(index - 1);
		return vertex != null ? new Point3((float) vertex.x, (float) vertex.y, (float) vertex.z) : null;
	}

	public int getSelectedPoint() {
		return getSelectedVertexIndex();
	}

	// ---- as a region

	public boolean contains(Point32 point) {
		return contains(point.x, point.y, point.z);
	}

	/** The distance from the surface of the shape, below zero inside (as {@link #distanceTo} gives it). */
	@Override
	public double signedDistance(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	@Override
	public double boundDistance(double x, double y, double z) {
		// Zero inside and on the surface, so only the distance outside counts.
		return Math.max(0, signedDistance(x, y, z));
	}

	/**
	 * The transform that maps the cube from -1 to 1 onto the cube about the shape (its centre, its size), after
	 * {@code affineTransform}; where {@code extendedVolume}, the cube is taken one tenth larger.
	 */
	@Override
	public ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume, boolean wobble,
			boolean antialiased) {
		// Scaled by the radius, the cube from -1 to 1 just holds the shape: radius 2 at scale 0.5
		// gives 1, or 1.1 for the extended volume.
		double size = (extendedVolume ? 1.1 : 1.0) * getSize(false);
		Point32 world = getWorldCenter();
		ZoneInfo surface = new ZoneInfo();
		surface.setIdentity();
		surface.setScale(size);
		surface.setTranslation(new org.jogamp.vecmath.Vector3d(world.x, world.y, world.z));
		if (affineTransform != null) {
			ZoneInfo affine = new ZoneInfo();
			affine.setIdentity();
			affine.setRotationScale(affineTransform);
			affine.mul(surface);
			surface = affine;
		}
		return surface;
	}

	@Override
	public ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume, boolean wobble) {
		// Not antialiased.
		return getSurface(affineTransform, attributes, extendedVolume, wobble, false);
	}

	// ---- what the shape is

	public boolean isDefined() {
		return complete;
	}

	public boolean isPlanar() {
		return false;
	}

	public boolean isScalable() {
		return false;
	}

	public boolean canMove() {
		// A locked shape cannot be moved.
		return !locked;
	}

	public boolean isExportable() {
		return false;
	}

	public boolean isOpen() {
		return !closed;
	}

	/** Whether more points must be picked to define the shape. */
	public boolean needsMorePoints(TransformHandle handle, Appearance2 appearance) {
		// Depends only on completeness.
		return !complete;
	}

	/** Whether this is selected (or highlighted, where {@code orHighlighted}); and editable, where {@code editable}. */
	public boolean isSelected(View view, boolean orHighlighted, boolean editable) {
		// With orHighlighted the highlight is tested instead of the selection, not as well as it.
		return (orHighlighted ? isHighlighted() : isSelected()) && (!editable || isEditMode());
	}

	// ---- picking the points

	/** Takes the point {@code point} of the world, picked along {@code direction}, as the next point of the shape. */
	public void addPoint(TransformHandle handle, Appearance2 appearance, Point32 point, Vector3 direction, Camera camera,
			boolean historyOn) {
		// Stored through Viewport.toObject, as movePoint does, so all vertices share one frame.
		vertices.add(Viewport.toObject(point, getProject()));
		// Adding points never marks the shape complete; only merge, setRange and setRadius do.
		updateBounds();
	}

	/** Moves point {@code index} of the shape to {@code point} of the world. */
	public void movePoint(TransformHandle handle, Appearance2 appearance, Point32 point, int index, Camera camera,
			boolean historyOn) {
		// A null point or an index out of range is ignored.
		if (point != null && index >= 0 && index < vertices.size()) {
			vertices.set(index, Viewport.toObject(point, getProject()));
			updateBounds();
		}
	}

	/** The mouse is pressed at (x, y): the point under it is added. */
	public boolean onPress(TransformHandle handle, Appearance2 appearance, ClickEvent click, int x, int y, Point32 point,
			boolean historyOn, Camera camera) {
		// Always takes the press.
		addPoint(handle, appearance, point, appearance.toDirection(x, y, null), camera, historyOn);
		return true;
	}

	/** The selected point is dragged to (x, y). */
	public boolean onDragPoint(TransformHandle handle, Appearance2 appearance, ClickEvent click, int x, int y,
			Point32 point, boolean historyOn, Camera camera) {
		movePoint(handle, appearance, point, getSelectedPoint(), camera, historyOn);
		// A negative index means no point is selected, and movePoint ignores it.
		return getSelectedPoint() >= 0;
	}

	/** The mouse is released: true where the shape is done. */
	public boolean onRelease(String key, TransformHandle handle, Appearance2 appearance, ClickEvent click, int x, int y,
			Point32 point, boolean historyOn, Camera camera) {
		return !needsMorePoints(handle, appearance);
	}

	/** Lets go of what the shape holds while it is edited: its children. */
	public void release(Object target, AppContext context) {
		// Only the children are let go.
		children.clear();
	}

	/** Deletes the shape: the project hears of it (and drops it), and it stands in no group; false where none held it. */
	public boolean delete() {
		// A shape that no owner holds is left as it is, and no one is told.
		if (getOwnerPoint() == null) {
			return false;
		}
		// The project is told while the shape still has its parent; the parent is cleared
		// afterwards.
		notifyChange(ChangeType.ITEM_DELETED, false);
		setParentNode(null);
		return true;
	}

	/** Makes the shape a plain element of the project: its parts are done. */
	public void convert() {
		for (Element3 child : children.values()) {
			// The children are finished before the shape itself.
			child.finish();
		}
		finish();
	}

	// ---- the parts

	public Object getChild(String key) {
		return children.get(key);
	}

	public void putChild(String key, Element3 child, boolean notify) {
		// A child under the same key replaces the old one.
		children.put(key, child);
		if (notify) {
			notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
		}
	}

	public void removeChild(String key, boolean notify) {
		// The notice goes out only when a child was actually removed.
		if (children.remove(key) != null && notify) {
			notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
		}
	}

	// ---- values

	/** The description of each value of this, by its key. */
	public Map<Column2, String> attributeDescriptions() {
		Map<Column2, String> descriptions = new LinkedHashMap<>();
		getPropertyKeys().forEach(key -> addDescription(key, descriptions));
		return descriptions;
	}

	public void addDescriptions(Map<Column2, String> descriptions, Column2[] keys) {
		for (Column2 key : keys) {
			addDescription(key, descriptions);
		}
	}

	/** Adds the description of {@code key}: its name in the language of the user. */
	public void addDescription(Column2 key, Map<Column2, String> descriptions) {
		// Replaces any earlier description of the same key.
		descriptions.put(key, localize(key.getName()));
	}

	/** The lines that describe the shape in a report, its points moved by {@code transform}. */
	public List<String> describe(Transform3 transform, String units, String unitCode) {
		return describe();
	}

	/** The text of {@code point} moved by {@code transform} (where given), followed by {@code unit} where given. */
	protected String formatPoint(Point3 point, Transform3 transform, String unit) {
		Point3 moved = new Point3();
		// Works on a copy, so point stays as it is.
		moved.set(point);
		if (transform != null) {
			transform.transform(moved);
		}
		String text = AppContext.formatPoint(moved);
		// Without a unit there is no trailing space.
		return unit != null ? text + " " + unit : text;
	}

	/** The model that holds this; null where it stands on its own. */
	public Model getModel() {
		for (Element3 up = getContainer(); up != null; up = up.getContainer()) {
			// Walks up to the nearest container that is a Model.
			if (up instanceof Model model) {
				return model;
			}
		}
		return null;
	}

	/** The panes that edit the shape; a plain result has none. */
	public Object getPanes() {
		// A new empty list on each call.
		return new ArrayList<String>();
	}

	// ---- appearance and scene

	@Override
	public ZoneInfo getMaterial() {
		return material;
	}

	@Override
	public void setMaterial(ZoneInfo material) {
		setMaterial(material, false);
	}

	public boolean isWireframe() {
		return !filled;
	}

	public boolean isShaded() {
		return filled;
	}

	/** The type of the appearance of the shape: its element type. */
	public int getAppearanceType() {
		return getTypeId();
	}

	public void setTransparency(float transparency, boolean notify) {
		// Transparency 0.3 gives an alpha of 0.7.
		setAlpha(1f - transparency, notify);
	}

	/** The transparency of the shape in {@code view}. */
	public float getTransparency(View view) {
		// The same for every view.
		return 1f - alpha;
	}

	/** The scene branch that shows the shape in {@code appearance}. */
	public BranchGroup createSceneGraph(Appearance2 appearance) {
		return createObject(appearance, this);
	}

	/** The mesh of the shape: its points, placed by its transform. */
	public GroupBuilder createGroup() {
		List<geometry.Point3f> points = new ArrayList<>();
		for (Point32 vertex : vertices) {
			points.add(new geometry.Point3f(vertex));
		}
		return GroupFactory.fromPoints(points, new Matrix4d(getTransform()));
	}

	public GroupBuilder createGroup(boolean colorAllowed, boolean textureAllowed, double slopeDegrees, int orientation,
			double correction, boolean containsVertexUVs, boolean containsColors) {
		return createGroup();
	}

	/** Writes the points of the shape to {@code exporter}, in the colour of the shape. */
	public void sample(Exporter exporter, Progress progress, double timeInProject) {
		// With no colour set, the points are written with 0.
		int rgb = color != null ? color.getRGB() : 0;
		for (Point32 vertex : vertices) {
			// Vertices are kept in the shape's frame, so they are taken back to the world for
			// export.
			Point32 world = Viewport.toWorld(vertex, getProject());
			HitPoint hit = new HitPoint();
			hit.setPoint((float) world.x, (float) world.y, (float) world.z, rgb);
			exporter.add(hit);
		}
	}
}
