package unnamed;

import geometry.Matrix;
import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector3;
import geometry.ZoneInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Transform3D;

/**
 * An element of a scene: a measure, a box, a shape, an image or a marker. It stands in a layer of a project seen in a
 * {@link Viewport}, has a transform, bounds and an appearance, can be selected, hovered, hidden and edited, and carries
 * the features (materials, values) that its tables show.
 */
public abstract class Element3 extends Element2 implements Node {

	/** The transform that moves nothing. */
	public static final Transform3D IDENTITY_TRANSFORM = new Transform3D();

	/** Whether elements draw their debug outlines. */
	public static boolean debugDraw = false;

	/** Whether new elements start visible; a setting. */
	public static boolean elementVisible = true;

	protected Element owner;
	private StatefulPanel editor;
	protected String alias = "";
	protected String key = "";
	protected String path = "";
	protected int documentId;
	protected int typeId;
	protected int groupIndex = -1;
	protected long position;
	protected final Matrix4 matrix = new Matrix4();
	protected BoundingBox2 bounds = new BoundingBox2();
	protected float alpha = 1f;
	protected ZoneInfo material;
	protected String lineType = "";
	protected float lineWeight = 1f;
	protected Color lineColor = Color.BLACK;
	/** The style in which the lines of this are drawn; null for that of its type. */
	protected String lineStyle;
	protected String layerName = "";
	protected boolean filled;
	protected boolean selectable = true;
	protected boolean processed;
	protected final boolean[] axisFlags = { true, true, true };
	protected final List<Point32> vertices = new ArrayList<>();
	protected final List<Feature2> features = new ArrayList<>();
	private int selectedIndex = -1;
	private int customCount;

	protected Element3() {
		matrix.setIdentity();
		// The static setting is read once, when the element is built; later changes to it leave
		// existing elements alone.
		visible = elementVisible;
	}

	protected Element3(Application2 application, Viewport viewport) {
		this();
		this.application = application;
		this.viewport = viewport;
	}

	/** The text of the element type of number {@code type}. */
	public static String typeName(int type) {
		// A type number outside the labels shows as the number itself.
		return type >= 0 && type < labels.length ? labels[type] : Integer.toString(type);
	}

	/** The name that the element of number {@code index} gets when it has none. */
	public static String defaultName(int index) {
		// The index counts from 0, while the names count from 1.
		return defaultName + (index + 1);
	}

	// ---- where it stands

	public Viewport getView() {
		return viewport;
	}

	@Override
	public ProjectReader getProject() {
		return viewport instanceof ProjectReader r ? r : reader;
	}

	public ProjectReader getOwnerProject() {
		return getProject();
	}

	public Database getDatabase() {
		return getProject() != null ? getProject().getDatabase() : null;
	}

	/** The group that holds this, if it is held by one. */
	public BaseState getOwnerPoint() {
		return parent instanceof BaseState s ? s : null;
	}

	public BaseState getPoint() {
		return getOwnerPoint();
	}

	/** The root of the tree of groups that holds this. */
	public BaseState getTree() {
		BaseState state = getOwnerPoint();
		// Climbs while the parent node is a group. The result is the topmost group, or null where
		// this is held by none.
		while (state != null && state.getParentNode() instanceof BaseState up) {
			state = up;
		}
		return state;
	}

	/** Files this into the spatial tree {@code tree}, where the rays that pass through the tree find it. */
	public void addTo(TypedNode tree) {
		tree.add(this);
	}

	/**
	 * Adds this to {@code group} under {@code path}; where {@code notify}, the project hears of it, where
	 * {@code select}, this is selected.
	 */
	public void addTo(BaseState group, String path, boolean notify, boolean visible, boolean select, boolean quiet) {
		// The element joins the group before its path, visibility and selection are set. Those
		// setters run without their own notifications, so the project hears one ITEM_ADDED, sent
		// last over the finished state.
		group.addChild(this);
		setPath(path, false, quiet);
		setVisibility(visible, false);
		if (select) {
			setSelected(true, false);
		}
		if (notify) {
			notifyChange(ChangeType.ITEM_ADDED, quiet);
		}
	}

	/** The element that holds this, if it is held by one. */
	public Element3 getContainer() {
		return parent instanceof Element3 e ? e : null;
	}

	public Element3 getParentElement() {
		return getContainer();
	}

	public Element getOwner() {
		return owner;
	}

	public void setOwner(Element owner) {
		this.owner = owner;
	}

	/** Takes the user named {@code name} as the owner of this. */
	public void setOwner(String name) {
		this.owner = new Element(name);
	}

	/** Sets the panel that edits this; null when the editing ends. */
	public void setOwner(StatefulPanel editor) {
		this.editor = editor;
	}

	public boolean isEditing() {
		return editor != null;
	}

	public boolean isEditMode() {
		return isEditable() && !locked;
	}

	// ---- names and keys

	public String getAlias() {
		return alias.isEmpty() ? name : alias;
	}

	public String getBaseName() {
		int dot = name.lastIndexOf('.');
		// A dot must follow at least one character, so "scan.las" gives "scan" while ".cfg" stays
		// whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key, boolean notify) {
		this.key = key;
		if (notify) {
			markChanged(ChangeType.SRC_LOCATOR_ACQUISITION_KEY_MODIFIED, false);
		}
	}

	/** Whether {@code key} names this element. */
	public boolean matches(String key) {
		return key != null && (key.equals(this.key) || key.equals(name));
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabel(String label, boolean notify) {
		setLabelText(label, notify);
	}

	public String getLabel(boolean full) {
		return full ? getFullName(true) : getLabel();
	}

	/** The name of this behind the names of the elements that hold it. */
	public String getFullName(boolean withType) {
		// Only the name of this element carries its type, so a result reads like "outer/inner
		// (type)".
		String own = withType && !type.isEmpty() ? name + " (" + type + ")" : name;
		Element3 container = getContainer();
		return container != null ? container.getFullName(false) + "/" + own : own;
	}

	public void setPath(String path, boolean notify, boolean quiet) {
		this.path = path;
		if (notify) {
			markChanged(ChangeType.SITE_STRUCTURE_NODE_PATH_MODIFIED, quiet);
		}
	}

	public int getDocumentId() {
		return documentId;
	}

	@Override
	public int getTypeId() {
		return typeId;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public long getPosition() {
		return position;
	}

	public int getIndex() {
		return parent instanceof BaseState s ? s.getChildren().indexOf(this) : 0;
	}

	public int getSize() {
		// Never below 1, even with no vertices.
		return Math.max(1, vertices.size());
	}

	public String describe(boolean full) {
		return full ? String.join("\n", describe()) : getDisplayName();
	}

	// ---- properties

	public void setAttribute(String key, String value, boolean notify) {
		setProperty(key, value, notify);
	}

	public void setProperty(String key, Object value, boolean notify) {
		if (value == null) {
			// A null value removes the key, so the map never holds null from this method.
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
		if (notify) {
			notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
		}
	}

	/** Sets the flag property {@code key}. */
	public void setProperty(String key, boolean on) {
		properties.put(key, on);
	}

	public void removeAttribute(String key, boolean quiet) {
		// The element is marked changed only where the key was present.
		if (properties.remove(key) != null) {
			markChanged(ChangeType.METADATA_SET_MODIFIED, quiet);
		}
	}

	public boolean supports(byte flag) {
		return hasFlag(flag);
	}

	public boolean supportsLevelSection() {
		return BoundingBox2.isValid(bounds) && isVisible();
	}

	public double getGradient() {
		// Rise over horizontal diagonal. Sizes 3, 4 and 10 give 10 / 5 = 2. Bounds with no
		// horizontal extent give 0.
		return getSizeRatio(bounds.getSizeZ(), Math.hypot(bounds.getSizeX(), bounds.getSizeY()));
	}

	public double getMinGradient() {
		return Math.min(0.0, getGradient());
	}

	public double getMaxGradient() {
		return Math.max(0.0, getGradient());
	}

	public double getPrimaryRatio() {
		// Share of this axis in the sum of the three sizes. Sizes 2, 3 and 5 give 0.2, 0.3 and 0.5
		// for the three ratios.
		return getSizeRatio(bounds.getSizeX(), bounds.getSizeX() + bounds.getSizeY() + bounds.getSizeZ());
	}

	public double getSecondaryRatio() {
		return getSizeRatio(bounds.getSizeY(), bounds.getSizeX() + bounds.getSizeY() + bounds.getSizeZ());
	}

	public double getTertiaryRatio() {
		return getSizeRatio(bounds.getSizeZ(), bounds.getSizeX() + bounds.getSizeY() + bounds.getSizeZ());
	}

	private static double getSizeRatio(double part, double whole) {
		return whole > 0 ? part / whole : 0.0;
	}

	// ---- features

	public List<Feature2> getFeatures() {
		return features;
	}

	public List<Feature2> getItems() {
		return features;
	}

	public int getCount() {
		return features.size();
	}

	/** The feature at {@code index}, or the one of that id where the index is out of range. */
	public Feature2 getItem(int index) {
		// A number in range is read as a position first. An id is matched only where the number is
		// out of range, so a feature whose id equals a valid position cannot be reached by that
		// id.
		if (index >= 0 && index < features.size()) {
			return features.get(index);
		}
		for (Feature2 feature : features) {
			if (feature.getId() == index) {
				return feature;
			}
		}
		return null;
	}

	public void setItem(int index, Feature2 feature) {
		// An index at or past the end appends instead of placing the feature at that index. A
		// negative index reaches set and throws.
		if (index < features.size()) {
			features.set(index, feature);
		} else {
			features.add(feature);
		}
		dirty = true;
	}

	public AccessState getAccessState(int index) {
		Feature2 feature = getItem(index);
		if (feature == null) {
			return AccessState.HIDDEN;
		}
		return isEditMode() && feature.isUserEditable() ? AccessState.ENABLED : AccessState.DISABLED;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void select(int index, boolean notify) {
		selectedIndex = index;
		if (notify) {
			notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
		}
	}

	public void setCustomCount(int count) {
		customCount = count;
	}

	// ---- geometry

	public Matrix4 getMatrix() {
		// This is the live matrix. Changes made through it send no MATRIX_MODIFIED and leave the
		// bounds as they were.
		return matrix;
	}

	public void setMatrix(Matrix4 matrix) {
		// The values are copied into the final matrix, so the caller's matrix is not shared.
		this.matrix.set(matrix);
		markChanged(ChangeType.MATRIX_MODIFIED, false);
	}

	/** The transform of this in {@code layer}: its own where it stands in that layer, else the one in the world. */
	public Matrix4 getTransformIn(Document3 layer) {
		// Layers are compared by identity.
		return layer == this.layer ? getLocalTransform() : getCombinedTransform();
	}

	@Override
	public Matrix4 getLocalTransform() {
		return new Matrix4(matrix);
	}

	/** The transform of this in the world: the transforms of the elements that hold it, then its own. */
	public Matrix4 getCombinedTransform() {
		Matrix4 result = getLocalTransform();
		// Outer transforms are multiplied on the left, so the world transform is root * ... *
		// container * own. The own matrix acts on a point first.
		for (Element3 up = getContainer(); up != null; up = up.getContainer()) {
			Matrix4 outer = up.getLocalTransform();
			// outer.mul(result) leaves outer * result in outer. Swapping the operands would apply
			// the container before this element's own transform.
			outer.mul(result);
			result = outer;
		}
		return result;
	}

	@Override
	public void setTransform(Matrix4d transform) {
		setMatrix(new Matrix4(transform));
	}

	public void setTransform(Matrix4 transform) {
		setMatrix(new Matrix4(transform));
	}

	public void transform(Matrix rotation) {
		Matrix4 step = new Matrix4();
		step.setIdentity();
		step.setRotationScale(new org.jogamp.vecmath.Matrix3f(rotation));
		// The rotation multiplies on the left, so it turns the element about the origin of the
		// frame that holds it, not about its own centre.
		step.mul(matrix);
		setMatrix(step);
		// setMatrix does not recompute the bounds, so this call keeps them in step with the new
		// matrix.
		computeBounds();
	}

	@Override
	public BoundingBox2 getBounds() {
		return bounds;
	}

	public BoundingBox2 getBox() {
		return bounds;
	}

	/** Recomputes the bounds from the vertices, in the world. */
	public BoundingBox2 computeBounds() {
		// No vertices give a fresh, empty box. The bounds are in world space, because every vertex
		// passes through the combined transform.
		BoundingBox2 box = new BoundingBox2();
		Matrix4 world = getCombinedTransform();
		for (Point32 vertex : vertices) {
			org.jogamp.vecmath.Point3f p = new org.jogamp.vecmath.Point3f((float) vertex.x, (float) vertex.y, (float) vertex.z);
			world.transform(p);
			box.include(p);
		}
		bounds = box;
		return box;
	}

	@Override
	public void updateBounds() {
		computeBounds();
	}

	public double getVolume() {
		// This is the volume of the bounding box, not of the shape it encloses.
		return isClosedShape() ? bounds.getSizeX() * bounds.getSizeY() * bounds.getSizeZ() : 0.0;
	}

	public boolean isClosedShape() {
		return closed && vertices.size() > 2;
	}

	public int getVertexCount() {
		return vertices.size();
	}

	public int getSelectedVertexIndex() {
		return selectedVertex;
	}

	public int getSceneIndex() {
		return selectedVertex;
	}

	public Point32 getEdgePoint(int index) {
		return index >= 0 && index < vertices.size() ? vertices.get(index) : null;
	}

	/** Places the handle frame of this at {@code origin}. */
	public void setOrigin(Point32 origin, boolean notify) {
		// The handle frame is built on first use.
		if (frame == null) {
			frame = new AxisFrame();
		}
		frame.setOrigin(origin);
		if (notify) {
			notifyChange(ChangeType.MATRIX_MODIFIED, false);
		}
	}

	/** Turns the handle frame of this so that its z axis runs along {@code axis}. */
	public void setAxis(Vector3 axis, boolean notify) {
		if (frame == null) {
			frame = new AxisFrame();
		}
		frame.alignTo(axis, false);
		if (notify) {
			notifyChange(ChangeType.MATRIX_MODIFIED, false);
		}
	}

	/** Takes the point of the world where {@code click} picked this; null where it picked nothing. */
	public void bindClick(ClickEvent click, Point32 point) {
		if (point != null) {
			setOrigin(point, false);
		}
		// The click counts as processed even where it picked no point.
		processed = true;
	}

	public Point32 getDefaultOrigin() {
		return bounds.getCenter();
	}

	public Vector3 getDefaultAxis() {
		return new Vector3(0, 0, 1);
	}

	public double distanceAt(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	/** The distance from the point (x, y, z) to the bounds of this; 0 inside. */
	@Override
	public double distanceTo(double x, double y, double z) {
		Point32 min = bounds.getMin();
		Point32 max = bounds.getMax();
		// Each axis counts only the amount by which the point lies outside the box. For bounds
		// 0..10 and x = 13, dx = 3. A point on a face is at distance 0 and counts as inside.
		double dx = Math.max(0, Math.max(min.x - x, x - max.x));
		double dy = Math.max(0, Math.max(min.y - y, y - max.y));
		double dz = Math.max(0, Math.max(min.z - z, z - max.z));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public boolean containsPoint(Point32 point) {
		return BoundingBox2.isValid(bounds) && distanceTo(point.x, point.y, point.z) == 0;
	}

	/**
	 * Where the ray from {@code origin} along {@code direction} enters the bounds of this, in the colour of this and
	 * with the normal of the face that it enters; null where it misses.
	 */
	public Candidate intersect(Point32 origin, Vector3 direction) {
		// Slab test: near and far narrow to the span of the ray parameter t that lies inside all
		// three slabs. A hit needs near <= far and far >= 0, so a box wholly behind the origin
		// misses.
		double near = Double.NEGATIVE_INFINITY;
		double far = Double.POSITIVE_INFINITY;
		int face = -1;
		double[] o = { origin.x, origin.y, origin.z };
		double[] d = { direction.x, direction.y, direction.z };
		Point32 min = bounds.getMin();
		Point32 max = bounds.getMax();
		double[] lo = { min.x, min.y, min.z };
		double[] hi = { max.x, max.y, max.z };
		for (int i = 0; i < 3; i++) {
			// A ray parallel to this axis would divide by zero. It stays in the slab only where
			// its origin already lies between the faces, else it can never enter.
			if (d[i] == 0) {
				if (o[i] < lo[i] || o[i] > hi[i]) {
					return null;
				}
				continue;
			}
			double t1 = (lo[i] - o[i]) / d[i];
			double t2 = (hi[i] - o[i]) / d[i];
			// The axis whose entering t is largest holds the face that the ray crosses last on
			// entering. That face gives the normal.
			if (Math.min(t1, t2) > near) {
				near = Math.min(t1, t2);
				face = i;
			}
			far = Math.min(far, Math.max(t1, t2));
		}
		// The bounds are checked only after the loop, so an invalid box still runs the slab
		// arithmetic before it is turned down.
		if (!BoundingBox2.isValid(bounds) || near > far || far < 0) {
			return null;
		}
		// Where the origin lies inside the box, near is negative and the hit is placed at the
		// origin itself (t = 0), not behind it.
		double t = Math.max(near, 0);
		float[] normal = new float[3];
		if (face >= 0) {
			// The normal opposes the ray. Entering along +x gives (-1, 0, 0); entering along -x
			// gives (1, 0, 0).
			normal[face] = d[face] > 0 ? -1 : 1;
		}
		Intersection hit = new Intersection(new Point32(o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2]),
				new geometry.Vector32(normal[0], normal[1], normal[2]));
		hit.setColor(getColor() != null ? getColor().getRGB() : 0);
		return hit;
	}

	public PickPath pickAlong(Point32 origin, Vector3 direction) {
		Candidate hit = intersect(origin, direction);
		if (hit == null) {
			return null;
		}
		PickPath path = new PickPathImpl();
		path.add(this);
		path.add(hit.getPosition());
		return path;
	}

	// ---- appearance and state

	public void setColor(Color color, boolean notify, boolean quiet) {
		this.color = color;
		if (notify) {
			notifyChange(ChangeType.APPEARANCE_MODIFIED, quiet);
		}
	}

	public Color getColor() {
		return color;
	}

	public void setAlpha(float alpha, boolean notify) {
		this.alpha = alpha;
		if (notify) {
			notifyChange(ChangeType.TRANSPARENCY_MODIFIED, false);
		}
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	/** Fills the shape or not; with {@code historyOn} the change of its appearance is told (and so recorded). */
	public void setFilled(boolean filled, boolean historyOn) {
		setFilled(filled);
		if (historyOn) {
			notifyChange(ChangeType.APPEARANCE_MODIFIED, false);
		}
	}

	public void setFlagX(boolean on) {
		axisFlags[0] = on;
	}

	public void setFlagY(boolean on) {
		axisFlags[1] = on;
	}

	public void setFlagZ(boolean on) {
		axisFlags[2] = on;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setVisibility(boolean visible, boolean notify) {
		this.visible = visible;
		if (notify) {
			notifyChange(ChangeType.APPEARANCE_MODIFIED, false);
		}
	}

	public boolean isHidden() {
		return !isVisible();
	}

	/** Whether this takes part in the scene: shown and valid. */
	public boolean isIncluded() {
		return isVisible() && isValid();
	}

	public boolean isEnabled() {
		return isVisible() && !frozen;
	}

	public boolean isSelectable() {
		return selectable && isVisible() && !frozen;
	}

	public boolean canSelect(Appearance2 appearance) {
		return isSelectable() && (appearance == null || appearance.isShowing());
	}

	/** Whether {@code handle} may move this in {@code appearance}. */
	public boolean acceptsHandle(TransformHandle handle, Appearance2 appearance) {
		return handle != null && !locked && canSelect(appearance);
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public void setSelected(boolean selected, boolean notify) {
		// Only a real change notifies, so setting the same state again sends nothing.
		if (this.selected != selected) {
			this.selected = selected;
			if (notify) {
				fireChange(ChangeType.APPEARANCE_MODIFIED, false);
			}
		}
	}

	public void onSelected() {
		setSelected(true, true);
	}

	public void onDeselected() {
		setSelected(false, true);
	}

	public void resetAppearance() {
		alpha = 1f;
		filled = false;
	}

	public void updateAppearance() {
		notifyChange(ChangeType.APPEARANCE_MODIFIED, true);
	}

	// ---- changes

	/** Tells the project of a change of this. */
	public void notifyChange(ChangeType type, boolean quiet) {
		// The element is marked changed even where no project or change sink is there to hear of
		// it.
		markChanged(type, quiet);
		ProjectReader project = getProject();
		if (project != null && project.getChangeSink() != null) {
			project.getChangeSink().onChange(type, layer, quiet, this);
		}
	}

	public void fireChange(ChangeType type, boolean quiet) {
		notifyChange(type, quiet);
	}

	public void fireChanged() {
		notifyChange(ChangeType.ITEM_MODIFIED, false);
	}

	public void update() {
		computeBounds();
		notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	@Override
	public void rebuild() {
		update();
	}

	public void refresh(boolean bounds, boolean notify) {
		if (bounds) {
			computeBounds();
		}
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	/** Ends a change of the geometry: bounds and scene follow it. */
	public void finish() {
		refresh(true, true);
	}

	public void prepare() {
		computeBounds();
	}

	public void finishLoading() {
		setDirty(false);
		computeBounds();
	}

	public void build() {
		rebuild();
	}

	// ---- what the shapes build on

	/** The scale of this in the world: that of its matrix. */
	public float getScale() {
		return matrix.getScale();
	}

	public void setMaterial(ZoneInfo material, boolean notify) {
		this.material = material;
		if (notify) {
			notifyChange(ChangeType.APPEARANCE_MODIFIED, false);
		}
	}

	public String getLineType() {
		return lineType;
	}

	public float getLineWeight() {
		return lineWeight;
	}

	public Color getLineColor() {
		return lineColor;
	}

	/**
	 * Sets the style of the lines of this ({@code variant} where given, else {@code style}), and their type, weight
	 * and colour.
	 */
	public void setStyle(String style, String variant, String lineType, float lineWeight, Color lineColor, boolean notify) {
		// A non-null variant overrides style.
		this.lineStyle = variant != null ? variant : style;
		this.lineType = lineType;
		this.lineWeight = lineWeight;
		this.lineColor = lineColor;
		if (notify) {
			notifyChange(ChangeType.APPEARANCE_MODIFIED, false);
		}
	}

	@Override
	public String getLabelStyle() {
		return lineStyle != null ? lineStyle : super.getLabelStyle();
	}

	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(String layerName, boolean notify) {
		// Null is stored as the empty string.
		this.layerName = layerName == null ? "" : layerName;
		if (notify) {
			notifyChange(ChangeType.ITEM_MOVED, false);
		}
	}

	/** Adds this to {@code group}, where it stays as visible as it is. */
	public void addToGroup(BaseState group, boolean notify, boolean quiet) {
		// Keeps the current path and visibility and never selects.
		addTo(group, path, notify, isVisible(), false, quiet);
	}

	/** Whether this is a solid that encloses a volume; a plain element is not. */
	protected boolean isSolid() {
		return false;
	}

	/** How the element is picked: by its faces where it is filled, else not by a face (-1). */
	public int getPickMode() {
		return filled ? 1 : -1;
	}

	/** Whether the point (x, y, z) of the world lies in this: in its bounds, for a plain element. */
	public boolean contains(double x, double y, double z) {
		return BoundingBox2.isValid(bounds) && distanceTo(x, y, z) == 0;
	}

	/** The volume that this encloses: that of its bounds, for a closed shape. */
	public double computeVolume() {
		return isClosedShape() ? bounds.getSizeX() * bounds.getSizeY() * bounds.getSizeZ() : 0.0;
	}

	/**
	 * Tells of a changed value: where {@code notify}, the observers of {@code key}; where {@code modify}, this is
	 * marked changed, and the project hears of it at once where {@code commit}.
	 */
	public void fireValueChanged(Column2 key, Object oldValue, boolean notify, boolean modify, boolean commit) {
		if (notify) {
			fireValueChanged(key, oldValue);
		}
		if (modify) {
			// A change that is not committed is passed on as quiet.
			notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, !commit);
		}
	}

	/** Takes the values of {@code text} ("key=value" pairs) as properties of this; true where they were read. */
	@Deprecated
	public boolean parseAttributes(String text) {
		Attributes2 values = LineDrawer.parseAttributes(text);
		if (values == null) {
			return false;
		}
		for (Map.Entry<Object, Object> entry : values.entries()) {
			properties.put(String.valueOf(entry.getKey()), entry.getValue());
		}
		return true;
	}

	/** Draws the handle of the selected point of this, with its location. */
	public void drawHandles(Appearance2 appearance, Graphics2D g) {
		int index = getSelectedVertexIndex();
		if (index >= 0 && index < vertices.size()) {
			geometry.Point3f point = new geometry.Point3f(vertices.get(index));
			// The vertex is moved into world space, where the bounds also lie.
			getCombinedTransform().transform(point);
			Drawing.drawHandle(new Point32(point), null, SelectionManager.getInstance().getSelectionModel(), color, appearance, g);
		}
	}

	/** Whether this meets {@code box}, as {@link #classify} tells. */
	public boolean intersects(BoundingBox2 box) {
		return classify(box) != Inclusion.EXCLUDED;
	}

	/** Draws the edges of the bounds of this, for debugging. */
	public void drawDebug(Appearance2 appearance, Graphics2D g) {
		if (!BoundingBox2.isValid(bounds)) {
			return;
		}
		Point32 min = bounds.getMin();
		Point32 max = bounds.getMax();
		// Corner i takes its x, y and z from bits 0, 1 and 2. Each edge joins two corners that
		// differ in one bit and is drawn once, from the corner that lacks that bit, which makes 12
		// edges.
		for (int i = 0; i < 8; i++) {
			for (int axis = 0; axis < 3; axis++) {
				if ((i & (1 << axis)) == 0) {
					int j = i | (1 << axis);
					Drawing.drawLine(corner(i, min, max), corner(j, min, max), 0.0, Color.MAGENTA, appearance, g);
				}
			}
		}
	}

	private static Point32 corner(int bits, Point32 min, Point32 max) {
		return new Point32((bits & 1) == 0 ? min.x : max.x, (bits & 2) == 0 ? min.y : max.y, (bits & 4) == 0 ? min.z : max.z);
	}

	// ---- scene, menus and export

	/** The branch that shows this in the scene of {@code appearance}. */
	public ObjectBranch createObject(Appearance2 appearance, Element3 element) {
		return new ObjectBranch(element);
	}

	/** The branch that shows this in the scene of {@code appearance} as a part of {@code owner}. */
	public RenderNode render(Appearance2 appearance, Element2 owner) {
		return new RenderNode(createObject(appearance, this), owner);
	}

	public Object getGeometry() {
		return vertices;
	}

	public void contributeTo(ContextMenu menu) {
		for (MenuEntry entry : childrenFor(null)) {
			menu.addEntry(entry);
		}
	}

	/**
	 * Fits the vertices of this, and of the items of {@code items} that it holds, by their centre: the result holds
	 * the centre and the root mean square distance to it; null where there is nothing to fit.
	 */
	public Environment2 simplify(List<BaseElement> items, List sources, boolean includeHidden, int depth) {
		List<Point32> points = new ArrayList<>(vertices);
		// Only one level is gathered: the direct children listed in items, and their vertices.
		// Hidden ones count only with includeHidden.
		if (depth > 0) {
			for (BaseElement item : items) {
				if (item.getParent() == this && item.getParentNode() != null && (includeHidden || !item.getParentNode().isHidden())) {
					points.addAll(item.getParentNode().vertices);
				}
			}
		}
		if (points.isEmpty()) {
			return null;
		}
		double[] centre = new double[3];
		for (Point32 p : points) {
			// Each point is divided by the count before it is added, so the centre is the mean.
			// The points (0,0,0) and (2,0,0) give the centre (1,0,0) and a root mean square
			// distance of 1.
			centre[0] += p.x / points.size();
			centre[1] += p.y / points.size();
			centre[2] += p.z / points.size();
		}
		double sum = 0;
		for (Point32 p : points) {
			sum += (p.x - centre[0]) * (p.x - centre[0]) + (p.y - centre[1]) * (p.y - centre[1]) + (p.z - centre[2]) * (p.z - centre[2]);
		}
		return new Environment2(centre, Math.sqrt(sum / points.size()));
	}

	/** Writes points sampled over the bounds of this, {@code spacing} of the exporter apart, to {@code exporter}. */
	public void export(Exporter exporter, ProgressPanel progress, double share) {
		if (!BoundingBox2.isValid(bounds) || exporter.getSpacing() <= 0) {
			return;
		}
		Point32 min = bounds.getMin();
		Point32 max = bounds.getMax();
		double step = exporter.getSpacing();
		// The mask drops the alpha byte and keeps only RGB.
		int rgb = color.getRGB() & 0xFFFFFF;
		// The loops include max, so bounds of 0..1 with a step of 0.5 give 3 values per axis and
		// 27 points. Because the sums are in floating point, the last value may land just past max
		// and drop out.
		for (double x = min.x; x <= max.x; x += step) {
			for (double y = min.y; y <= max.y; y += step) {
				for (double z = min.z; z <= max.z; z += step) {
					HitPoint hit = new HitPoint();
					double j = exporter.getJitter();
					// Each coordinate is moved by a random amount in [-j/2, j/2), so a jitter of 0
					// gives the exact grid.
					hit.setPoint((float) (x + j * (exporter.getRandom().nextDouble() - 0.5)),
							(float) (y + j * (exporter.getRandom().nextDouble() - 0.5)),
							(float) (z + j * (exporter.getRandom().nextDouble() - 0.5)), rgb);
					exporter.add(hit);
				}
			}
		}
	}

	public boolean hasContent() {
		return !properties.isEmpty();
	}

	public boolean hasDetails() {
		return !features.isEmpty();
	}

	/** The names of the values that {@link #writeTo} writes. */
	public List<String> getLines() {
		return new ArrayList<>(properties.keySet());
	}

	public void writeTo(BufferedWriter writer) throws IOException {
		writer.write(name);
		for (String key : getLines()) {
			writer.write('\t');
			writer.write(String.valueOf(properties.get(key)));
		}
		writer.newLine();
	}

	public void writeDetails(BufferedWriter writer) throws IOException {
		for (Feature2 feature : features) {
			writer.write(name + '\t' + feature.getId() + '\t' + feature.getName());
			writer.newLine();
		}
	}

	/**
	 * Copies the files that this refers to from {@code source} into {@code target}, and notes each move in
	 * {@code remaps}.
	 */
	public void collectInto(Map<Path, Path> remaps, File file, Path source, Path target, boolean replaceExisting) {
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			// Only non-empty string properties are read as paths, taken relative to source.
			if (!(entry.getValue() instanceof String text) || text.isEmpty()) {
				continue;
			}
			Path from = source.resolve(text).normalize();
			// After normalising, a path that climbs out of source through ".." fails startsWith
			// and is not copied. A file already in remaps is skipped, so it is copied once even
			// when several properties name it.
			if (!from.startsWith(source.normalize()) || !Files.isRegularFile(from) || remaps.containsKey(from)) {
				continue;
			}
			// The copy keeps its place below source, relativised from the same normalised root
			// that the check above used.
			Path to = target.resolve(source.normalize().relativize(from));
			try {
				Files.createDirectories(to.getParent());
				if (replaceExisting) {
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
				} else if (!Files.exists(to)) {
					Files.copy(from, to);
				}
				remaps.put(from, to);
			} catch (IOException e) {
				Log.logger.error("Could not copy " + from + " to " + to, e);
			}
		}
	}
}
