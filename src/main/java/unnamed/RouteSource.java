package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;
import geometry.Point3f;
import geometry.ZoneInfo;

/**
 * A route: an element drawn as the line through its points, open, or closed where it outlines a plane. Shapes that
 * are built on an outline extend it. The points stand in a {@link VertexTable}; rebuilding makes from them the
 * polygon of the plane ({@code basePolygon}, {@code volumeFrame}), the bounds in the frame of the route and in the
 * world, and the frame of the handles ({@code frameTransform}) at the centre of the route, which the transform of
 * the route is that frame followed by {@code pivotTransform}.
 */
public class RouteSource extends Element3 implements Marker3 {

	protected boolean showSides;
	protected boolean showComponents;
	/** Whether the outline is a rectangle that keeps its right angles. */
	protected boolean rectangular;
	/**
	 * Starts empty, so the point count is 0 until points are set.
	 */
	protected VertexTable vertexTable = new VertexTable(new ArrayList<Point3f>());
	protected List<IndexRing> rings = new ArrayList<>();
	protected PlanarPolygon basePolygon;
	/** The frame of the plane of the outline; null where the points span no area. */
	protected AxisFrame volumeFrame;
	protected BoundingBox2 localBounds = new BoundingBox2();
	protected BoundingBox2 worldBounds = new BoundingBox2();
	/**
	 * These stay the identity until a rebuild with non-empty bounds replaces them.
	 */
	protected Matrix4 pivotTransform = identity();
	protected Matrix4 frameTransform = identity();
	protected Matrix4 inverseFrameTransform = identity();

	public RouteSource() {
		super();
	}

	public RouteSource(Application2 application, Viewport viewport) {
		super(application, viewport);
	}

	private static Matrix4 identity() {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	private static Matrix4 inverse(Matrix4 m) {
		Matrix4 result = new Matrix4(m);
		result.invert();
		return result;
	}

	/** Takes {@code points} (of float or double coordinates) as the points of the route. */
	public void setPoints(List<?> points) {
		List<Point3f> outline = new ArrayList<>();
		for (Object point : points) {
			// Double points are narrowed to float. Any type other than Tuple3d or Tuple3f throws
			// ClassCastException.
			outline.add(point instanceof Tuple3d ? new Point3f(new Point32((Tuple3d) point)) : new Point3f((Tuple3f) point));
		}
		// Rings are dropped and the project is not told.
		setPolygon(outline, null, false);
	}

	/** The points of the route, moved into the world by the matrix of this where {@code world}. */
	public List<Point3f> getPoints(boolean world) {
		return vertexTable.getColumn(VertexTable.POINTS, world ? getMatrix() : null);
	}

	/** Makes the route the closed outline of the {@code width} by {@code height} rectangle about the origin of {@code frame}, in its plane. */
	public void setPlane(AxisFrame frame, double width, double height) {
		List<Point32> corners = new ArrayList<>();
		// Corners go round the rectangle in order, so the outline never crosses itself. Width 4
		// and height 2 give (-2,-1), (2,-1), (2,1), (-2,1) in the frame.
		for (double[] corner : new double[][] {{-0.5, -0.5}, {0.5, -0.5}, {0.5, 0.5}, {-0.5, 0.5}}) {
			corners.add(new Point32(frame.pointAt(corner[0] * width, corner[1] * height, 0)));
		}
		// The route becomes closed even where it was open.
		closed = true;
		setPoints(corners);
	}

	/** Makes the outline the {@code width} by {@code depth} rectangle in its plane, about its centre. */
	public void setSize(double width, double depth) {
		// Keeps the orientation of the current plane, or uses a default frame where there is none.
		// Where no centre is found, the frame stays at its own origin.
		AxisFrame frame = volumeFrame != null ? new AxisFrame(volumeFrame) : new AxisFrame();
		Point32 centre = MathUtil.center(getPoints(false));
		if (centre != null) {
			frame.moveTo(centre);
		}
		setPlane(frame, width, depth);
		// setPlane leaves this flag as it is; only setSize sets it.
		rectangular = true;
	}

	/**
	 * Takes {@code points} as the outline, with {@code rings} (indices into the points) as its rings, and rebuilds the
	 * shape; the project hears of it where {@code notify}.
	 */
	public void setPolygon(List<Point3f> points, List<IndexRing> rings, boolean notify) {
		vertexTable = new VertexTable(points);
		// A copy, so later changes to the caller's list do not reach the route.
		this.rings = rings != null ? new ArrayList<>(rings) : new ArrayList<>();
		rebuildGeometry();
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	/** The rings of the polygon: indices into its points, which hold in its own frame and in the world. */
	public List<IndexRing> getRings(boolean local) {
		return rings;
	}

	public ZoneInfo getMaterial() {
		return material;
	}

	public boolean isAreaEnabled() {
		return closed;
	}

	public boolean isVolumeEnabled() {
		return false;
	}

	public boolean isSideEnabled() {
		return showSides;
	}

	public boolean isComponentsEnabled() {
		return showComponents;
	}

	public boolean canSelectVertices() {
		return true;
	}

	public boolean canSelectFaces() {
		return false;
	}

	/** Whether the route is open at the top: it has no top face. */
	public boolean isTopOpen() {
		return true;
	}

	// ---- building

	/**
	 * Makes the outline from the vertex table anew: the points of the element, the polygon and the frame of its plane,
	 * and the bounds; the project hears of it where {@code notify}.
	 */
	public void rebuildBase(boolean notify) {
		List<Point3f> points = vertexTable.getColumn(VertexTable.POINTS, null);
		// vertices is refilled from the table on each rebuild.
		vertices.clear();
		localBounds = new BoundingBox2();
		worldBounds = new BoundingBox2();
		// worldBounds use the transform of this moment. They follow a later change of transform
		// only after another rebuild.
		Matrix4 toWorld = getObjectTransform();
		for (Point3f point : points) {
			vertices.add(new Point32(point));
			localBounds.include(point);
			Point3f world = new Point3f(point);
			toWorld.transform(world);
			worldBounds.include(world);
		}
		basePolygon = new PlanarPolygon(points, true);
		volumeFrame = basePolygon.frame();
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	@Override
	public void rebuildGeometry() {
		// rebuildBase goes first so computeFrames works on fresh local bounds.
		rebuildBase(false);
		Matrix4[] frames = computeFrames(getObjectTransform(), localBounds);
		// With empty bounds the previous frames are kept.
		if (frames != null) {
			pivotTransform = frames[0];
			frameTransform = frames[1];
			inverseFrameTransform = frames[2];
		}
		finishBuild();
	}

	/** Ends a rebuild: the bounds of the element are those of the route in the world. */
	@Override
	public void finishBuild() {
		// Set before super.finishBuild runs.
		bounds = new BoundingBox2(worldBounds);
		super.finishBuild();
	}

	/** Drops what was computed from the points, to be rebuilt. */
	public void resetCache() {
		basePolygon = null;
		volumeFrame = null;
		markDirty();
	}

	/** Rebuilds the shape before it is shown, where it is out of date or {@code force}. */
	public void prepareScene(boolean force) {
		// basePolygon is null after resetCache, which forces a rebuild here.
		if (force || !pointsValid || basePolygon == null) {
			rebuildGeometry();
		}
	}

	/**
	 * The frame of the handles of a shape placed by {@code toWorld}, at the centre of {@code local}: the pivot (the
	 * transform of the shape in that frame), the frame and its inverse; null where the bounds hold nothing.
	 */
	protected Matrix4[] computeFrames(Matrix4 toWorld, BoundingBox2 local) {
		if (!BoundingBox2.isValid(local)) {
			return null;
		}
		// Take toWorld as the identity and the centre as (1,2,0). The frame then moves by (1,2,0)
		// and the pivot by (-1,-2,0), and frame times pivot gives toWorld back.
		Point32 centre = local.getCenter();
		Matrix4 shift = identity();
		// The centre is narrowed to float here.
		shift.setTranslation(new org.jogamp.vecmath.Vector3f((float) centre.x, (float) centre.y, (float) centre.z));
		Matrix4 frame = new Matrix4(toWorld);
		frame.mul(shift);
		Matrix4 inverseFrame = inverse(frame);
		Matrix4 pivot = new Matrix4(inverseFrame);
		pivot.mul(toWorld);
		return new Matrix4[] { pivot, frame, inverseFrame };
	}

	// ---- transforms

	/** The transform from the frame of the route to the world. */
	public Matrix4 getObjectTransform() {
		return getCombinedTransform();
	}

	public Matrix4 getInverseObjectTransform() {
		return inverse(getObjectTransform());
	}

	/** The transform of the route through its handle frame: the frame, then the pivot. */
	public Matrix4 getFrameMatrix() {
		Matrix4 m = new Matrix4(frameTransform);
		// Equals the object transform as long as frame and pivot come from the same computeFrames.
		m.mul(pivotTransform);
		return m;
	}

	public Matrix4 getFrameInverse() {
		return inverse(getFrameMatrix());
	}

	public Matrix4 getPivot() {
		return new Matrix4(pivotTransform);
	}

	public Matrix4 getFrameTransform() {
		return frameTransform;
	}

	public void setFrameTransform(Matrix4 frame) {
		frameTransform.set(frame);
		// The inverse is kept in step with each new frame.
		inverseFrameTransform.set(inverse(frame));
	}

	/** The transform from the frame of the route to the world, where its points are shown. */
	public Matrix4d getViewTransform() {
		return new Matrix4d(getObjectTransform());
	}

	/** Copies of {@code points}, moved by {@code transform} where it is given; null where there are no points. */
	public List<Point32> project(List<Point3f> points, Matrix4d transform) {
		// Null gives null, and an empty list gives an empty list.
		if (points == null) {
			return null;
		}
		List<Point32> result = new ArrayList<>();
		for (Point3f point : points) {
			Point32 p = new Point32(point);
			if (transform != null) {
				transform.transform(p);
			}
			result.add(p);
		}
		return result;
	}

	// ---- measures

	/** The area that the outline encloses, in the world. */
	public double computeArea() {
		// Open routes and invalid polygons have no area.
		if (!closed || basePolygon == null || !basePolygon.isValid()) {
			return 0.0;
		}
		List<Point3f> points = getPoints(false);
		// Half the length of the summed cross products of consecutive points gives the area in any
		// plane. The unit square in XY sums to (0,0,2), so its area is 1. Doubles keep the float
		// products from losing precision.
		org.jogamp.vecmath.Vector3d sum = new org.jogamp.vecmath.Vector3d();
		for (int i = 0; i < points.size(); i++) {
			Point3f a = points.get(i);
			Point3f b = points.get((i + 1) % points.size());
			sum.x += (double) a.y * b.z - (double) a.z * b.y;
			sum.y += (double) a.z * b.x - (double) a.x * b.z;
			sum.z += (double) a.x * b.y - (double) a.y * b.x;
		}
		// Scale enters squared, as the area is two-dimensional.
		return 0.5 * sum.length() * getScale() * getScale();
	}

	public double getAreaUV() {
		return computeArea();
	}

	/** The extent of the outline along the X axis of its plane; unscaled where {@code real}. */
	public double getWidth(boolean real) {
		return extent(0) * (real ? 1.0 : getScale());
	}

	/** The extent of the outline along the Y axis of its plane; unscaled where {@code real}. */
	public double getDepth(boolean real) {
		return extent(1) * (real ? 1.0 : getScale());
	}

	private double extent(int axis) {
		if (volumeFrame == null) {
			return 0.0;
		}
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for (Point3f p : getPoints(false)) {
			double value = axis == 0 ? volumeFrame.mapX(p.x, p.y, p.z) : volumeFrame.mapY(p.x, p.y, p.z);
			min = Math.min(min, value);
			max = Math.max(max, value);
		}
		return max - min;
	}

	public int getMinVertexCount() {
		return getPointCount();
	}

	public int getMaxVertexCount() {
		return getPointCount();
	}

	public int getMinEdgeCount() {
		// n points make n edges when closed and n-1 when open; an empty route has 0.
		return closed ? getPointCount() : Math.max(0, getPointCount() - 1);
	}

	public int getMaxEdgeCount() {
		return getMinEdgeCount();
	}

	@Override
	public int getPointCount() {
		return vertexTable.getRowCount();
	}

	// ---- values

	public Stream<Column> getAttributeKeys() {
		return Stream.of(ItemType2.values());
	}

	public Map<Column, String> getAttributeLabels() {
		Map<Column, String> labels = new LinkedHashMap<>();
		getAttributeKeys().forEach(key -> labels.put(key, localize(key.getName())));
		return labels;
	}

	public Map<Column, String> getAttributeValues() {
		Map<Column, String> values = new LinkedHashMap<>();
		getAttributeKeys().forEach(key -> values.put(key, getString(key)));
		return values;
	}

	@Override
	public Object getValue(Column2 key) {
		ItemType2 item = key.as(ItemType2.class);
		if (item == null) {
			return super.getValue(key);
		}
		switch (item) {
			case NUM_POINTS:
				return getPointCount();
			case VERTEX_TABLE:
				return snapshotVertices(true);
			case AREA:
				return computeArea();
			default:
				// Any other ItemType2 key gives the number of rings plus one.
				return rings.size() + 1;
		}
	}

	/** How the value under {@code type} may be edited: read only where this may not be edited. */
	public Visibility getEditState(Column type, Object owner) {
		return !isEditable() || isReadOnly() ? Visibility.READ_ONLY : Visibility.ENABLED;
	}

	/** Adds to {@code properties} the transform of the route and its inverse, which a drag of it works in. */
	public Attributes2 decorateProperties(Attributes2 properties) {
		properties.put("frame", getFrameMatrix());
		properties.put("toObject", getFrameInverse());
		return properties;
	}

	/** The points of the route, in the world where {@code world}, with the selected one marked. */
	public IndexedList<Point3f> snapshotVertices(boolean world) {
		return new IndexedList<>(getPoints(world), getSelectedIndex());
	}

	/** Tells that the points changed from {@code previous}: the shape is rebuilt and the project hears of it. */
	protected void onContentChanged(IndexedList<Point3f> previous) {
		rebuildGeometry();
		notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	public List<String> getDescriptionLines() {
		return getInfoLines();
	}

	/** The model that holds this; null where it stands on its own. */
	public Model getModel(boolean deep) {
		// Only the direct container is checked unless deep.
		for (Element3 up = getContainer(); up != null; up = deep ? up.getContainer() : null) {
			if (up instanceof Model model) {
				return model;
			}
		}
		return null;
	}

	// ---- vertices and picking

	/** The vertex {@code index}, in the frame of the route where {@code local}, else in the world. */
	public Point3f getVertex(int index, boolean local) {
		List<Point3f> points = getPoints(false);
		if (index < 0 || index >= points.size()) {
			return null;
		}
		Point3f point = points.get(index);
		if (!local) {
			// Moves the point taken from getPoints in place.
			getObjectTransform().transform(point);
		}
		return point;
	}

	/** The vertex {@code index} in the world. */
	public Point32 getVertexPoint(int index) {
		Point3f vertex = getVertex(index, false);
		return vertex != null ? new Point32(vertex) : null;
	}

	/** The ends of edge {@code index}, in the frame of the route where {@code local}; null where there is none. */
	public Point3f[] getSegmentPoints(int index, boolean local) {
		int count = getPointCount();
		// Bounding by the edge count keeps count above 0 for the modulo below.
		if (index < 0 || index >= getMinEdgeCount()) {
			return null;
		}
		// On a closed route the last edge wraps from the last point to the first.
		return new Point3f[] { getVertex(index, local), getVertex((index + 1) % count, local) };
	}

	/** The outline of face {@code index}: the route itself is face 0; in the world unless {@code local}. */
	public List<Point3f> getOutline(int index, boolean local) {
		return index == 0 ? getPoints(!local) : null;
	}

	public int toVertexIndex(int index) {
		return index;
	}

	public int toEdgeIndex(int index) {
		return index;
	}

	public int getSelectionIndex() {
		return getSelectedIndex();
	}

	/** The vertex nearest to the screen point (x, y): as {@link #pickVertex}. */
	public int findNearestVertex(int x, int y, Appearance2 appearance, Point32 point, double hoverRadius) {
		return pickVertex(x, y, appearance, point, hoverRadius);
	}

	@Override
	public int pickVertex(int x, int y, Appearance2 appearance, Point32 worldPoint, double tolerance) {
		return HitTester.hitVertex(x, y, project(getPoints(false), getViewTransform()), null, true, appearance, tolerance);
	}

	/** What of this lies under the cursor, as its pick state tells it. */
	public SnapResult getSnap() {
		return getPickState().toSelection();
	}

	public boolean isSubSelectionMode() {
		return isEditMode() && getSelectedIndex() >= 0;
	}

	/** Whether this is selected (or only highlighted, where {@code orHighlighted}); and editable, where {@code editable}. */
	public boolean isSelectedIn(String viewId, boolean orHighlighted, boolean editable) {
		return (orHighlighted ? isHighlighted() : isSelected()) && (!editable || isEditMode());
	}

	/** The key of the appearance of this in the view {@code viewId}. */
	public String getStyleKey(String viewId) {
		return viewId + "/" + getTypeKey();
	}

	/** Whether the route meets {@code selection}: its line, as shown. */
	public boolean intersects(Selection selection) {
		return selection.intersectsAll(project(getPoints(false), getViewTransform()), closed);
	}

	/** Whether the bounds of the route in the world meet {@code box}. */
	public boolean isInside(Box3 box) {
		BoundingBox2 other = new BoundingBox2();
		other.include(box.getLower());
		other.include(box.getUpper());
		// Empty world bounds never meet a box.
		return BoundingBox2.isValid(worldBounds) && worldBounds.intersects(other);
	}

	// ---- editing

	/**
	 * Inserts {@code point} of the world into the route, after the edge nearest to it; false where there is no point
	 * or no edge.
	 */
	public boolean insertVertexAt(ClickEvent click, Point32 point) {
		if (point == null || locked) {
			return false;
		}
		Point3f moved = new Point3f(point);
		// The edges are searched in the frame of the route, so the world point is moved into it
		// first.
		getInverseObjectTransform().transform(moved);
		Point32 local = new Point32(moved);
		EdgeHit edge = EdgeHit.find(local, getPoints(false), closed);
		if (edge == null) {
			return false;
		}
		// The new point goes right after the start of the edge. On edge 2 of a five-point route it
		// becomes index 3, and old points 3 and 4 move to 4 and 5.
		vertexTable.insertRow(edge.index() + 1);
		vertexTable.setPoint(edge.index() + 1, null, local, false, null);
		rebuildGeometry();
		notifyChange(ChangeType.VERTEX_INSERTED, false);
		return true;
	}

	/** Removes vertex {@code index}. */
	public void removeVertex(TransformHandle handle, int index, boolean cancelled) {
		List<Point3f> points = getPoints(false);
		if (locked || index < 0 || index >= points.size()) {
			return;
		}
		points.remove(index);
		setPolygon(points, rings, false);
		notifyChange(ChangeType.VERTEX_REMOVED, false);
	}

	/** Removes vertex {@code index} where the route keeps enough points: three where closed, else two. */
	public void tryRemoveVertex(TransformHandle handle, int index, boolean cancelled) {
		if (getPointCount() > (closed ? 3 : 2)) {
			removeVertex(handle, index, cancelled);
		}
	}

	/** A route takes no clicks on its vertices beyond the selection; false. */
	public boolean handleVertexClick(TransformHandle handle, Appearance2 appearance, ClickEvent click, int x, int y,
			Point32 point, boolean cancelled, BaseDocument document) {
		return false;
	}

	/** A route has no faces to click; false. */
	public boolean handleFaceClick(TransformHandle handle, Appearance2 appearance, ClickEvent click, int x, int y,
			Point32 point, boolean cancelled, BaseDocument document) {
		return false;
	}

	// ---- scene and export

	/** The scene branch that shows the route in {@code appearance}. */
	public BranchGroup buildScene(Appearance2 appearance) {
		return createObject(appearance, this);
	}

	/** The mesh of the route: its outline as one face, placed by its transform. */
	public GroupBuilder buildMesh(boolean withTexCoords, boolean withLabels, double scaleFactor, int showMode,
			double fontSize, boolean ignoreGlobal, boolean highlighted) {
		List<Point3f> points = getPoints(false);
		// Fewer than three points make no face.
		if (points.size() < 3) {
			return null;
		}
		GroupBuilder mesh = new GroupBuilder(getViewTransform());
		// Points stay in the frame of the route, and the mesh carries the view transform.
		mesh.vertices = project(points, null).toArray(new Point32[0]);
		Polygon2 face = new Polygon2();
		for (int i = 0; i < points.size(); i++) {
			face.add(i);
		}
		Label group = new Label("");
		group.add(face);
		mesh.groups = new ArrayList<>(List.of(group));
		mesh.finish();
		return mesh;
	}

	/** The number of bytes that {@link #writeBinary} writes. */
	public int getDataSize() {
		// Four bytes go to the count and twelve to each point, as three 4-byte values, so five
		// points take 64. This must stay in step with writeBinary.
		return 4 + 12 * getPointCount();
	}

	/** Writes the points of the route: their number, then the x, y and z of each. */
	public boolean writeBinary(ByteBuffer buffer) {
		PlanarPolygon.write(buffer, getPoints(false));
		return true;
	}
}
