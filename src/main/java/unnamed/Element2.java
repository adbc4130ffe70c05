package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * An object of a project that can be selected: a scene element ({@link Element3}), a group of them ({@link BaseState}),
 * or one of the shapes and contents built on it. It holds its name, type, named properties, flags and change state.
 */
public abstract class Element2 extends DataNode implements ModelObject, Action2, Content {

	/** The names of the known element types and their labels, as the settings list them. */
	public static String[] knownNames = new String[0];
	public static String[] labels = new String[0];
	public static String defaultName = "";

	protected Application2 application;
	protected ProjectReader reader;
	protected Project2 project2;
	protected AxisFrame frame;
	protected AxisFrame localFrame;
	protected AxisFrame worldFrame;
	protected Viewport viewport;
	protected Document3 layer;
	protected int id;
	protected double width;
	protected double height;
	protected double depth;
	protected List<geometry.Point3f> points;
	protected boolean pointsValid;
	protected boolean selected;
	protected boolean highlighted;
	protected boolean locked;
	protected boolean frozen;
	protected boolean valid = true;
	protected boolean closed;
	/**
	 * -1 means no vertex is selected; see selectionCount.
	 */
	protected int selectedVertex = -1;
	protected java.awt.Color color = java.awt.Color.WHITE;

	protected DataNode parent;
	protected String name = "";
	protected String type = "";
	protected String label = "";
	protected String description = "";
	protected String code = "";
	protected final Map<String, Object> properties = new HashMap<>();
	/** The names that this is known by; the first one is shown where it has any. */
	protected final List<String> names = new ArrayList<>();
	/**
	 * The styles set through setFlag(Style2, ...), separate from the flag bits below; an EnumSet
	 * holds each style at most once.
	 */
	private final Set<Style2> styles = EnumSet.noneOf(Style2.class);
	/**
	 * Bit flags, read by hasFlag and set by setFlag(byte, boolean).
	 */
	private byte flags;
	protected boolean visible = true;
	protected boolean editable = true;
	protected boolean expanded;
	protected boolean dirty;
	protected boolean flagged;
	protected int changeCount;
	protected int count;
	/**
	 * Set when the object is made; getTimestamp falls back to it while modified is null.
	 */
	protected Date created = new Date();
	protected Date modified;
	/**
	 * UNDEFINED until the first markChanged.
	 */
	protected ChangeType lastChange = ChangeType.UNDEFINED;

	protected Element2() {
	}

	protected Element2(Application2 application, ProjectReader reader) {
		this.application = application;
		this.reader = reader;
	}

	protected Element2(Application2 application, Project2 project) {
		this.application = application;
		this.project2 = project;
	}

	// ---- the owners

	public Application2 getApplication() {
		// Falls back to the shared application where none was given.
		return application != null ? application : Application2.getInstance();
	}

	public ProjectReader getReader() {
		return reader;
	}

	public ProjectReader getProject() {
		return reader;
	}

	@Override
	public DataNode getParentNode() {
		return parent;
	}

	public void setParentNode(DataNode parent) {
		this.parent = parent;
	}

	/** Sets the node that holds this, and marks the move where {@code notify}. */
	public void setParent(DataNode parent, boolean notify, boolean quiet) {
		// The parent is set even where the move is not marked.
		setParentNode(parent);
		if (notify) {
			markChanged(ChangeType.ITEM_MOVED, quiet);
		}
	}

	// ---- name, type and texts

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name, boolean notify) {
		// A null name is stored as the empty string.
		this.name = name == null ? "" : name;
		if (notify) {
			markChanged(ChangeType.NAME_MODIFIED, false);
		}
	}

	public String getNodeName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		// The label wins where it is not empty; otherwise the name is shown.
		return !label.isEmpty() ? label : name;
	}

	@Override
	public String getLabel() {
		return getDisplayName();
	}

	public String getTitle() {
		return getDisplayName();
	}

	public String getType() {
		return type;
	}

	public String getTypeKey() {
		return type;
	}

	@Override
	public String getKind() {
		return type;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	@Override
	public String getCode() {
		return code;
	}

	public String getCategory() {
		return getText(Keys.CATEGORY);
	}

	/**
	 * Reads the same property as getCategory.
	 */
	public String getCategoryCode() {
		return getText(Keys.CATEGORY);
	}

	public String getLevelCode() {
		return getText(Keys.LEVEL);
	}

	public String getModeCode() {
		return getText(Keys.MODE);
	}

	public String getSourceCode() {
		return getText(Keys.SOURCE);
	}

	public String getLeftValue() {
		return getText(Keys.LEFT);
	}

	public String getRightValue() {
		return getText(Keys.RIGHT);
	}

	public String getExtraValue() {
		return getText(Keys.EXTRA);
	}

	/** The unit in which the value under {@code key} is given; empty where it has none. */
	public String getUnit(String key) {
		// E.g. key "width" reads the property "width.unit".
		return getText(key + Keys.UNIT_SUFFIX);
	}

	@Override
	public String getUnitName() {
		// Reads the property named ".unit" alone, with no key before it.
		return getText(Keys.UNIT_SUFFIX);
	}

	// ---- named properties

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public Object getAttribute(String key) {
		return properties.get(key);
	}

	public String getText(String key) {
		Object value = properties.get(key);
		// A missing or null value reads as empty; any other value reads as its toString.
		return value == null ? "" : value.toString();
	}

	@Override
	public Attributes2 getAttributes() {
		// Built anew on each call from the name and the properties.
		Attributes2 attributes = new Attributes2();
		attributes.setName(name);
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			attributes.put(entry.getKey(), entry.getValue());
		}
		return attributes;
	}

	/** A copy of {@code attributes} whose transforms place this element at {@code origin}. */
	public Attributes2 transform(Attributes2 attributes, org.jogamp.vecmath.Point3f origin) {
		// Each Matrix4 value is replaced by a copy whose translation is origin; the other values
		// stay as copied.
		Attributes2 placed = new Attributes2(attributes);
		for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
			if (entry.getValue() instanceof Matrix4 matrix) {
				Matrix4 moved = new Matrix4(matrix);
				moved.setTranslation(new org.jogamp.vecmath.Vector3f(origin));
				placed.put(entry.getKey(), moved);
			}
		}
		return placed;
	}

	@Override
	public void set(String key, String value, boolean notify) {
		// setAttribute already marks the change and counts it; notify marks it once more, so the
		// count rises by two.
		setAttribute(key, value, false);
		if (notify) {
			markChanged(ChangeType.METADATA_SET_MODIFIED, false);
		}
	}

	@Override
	public Attributes2 getParentAttributes() {
		// No parent, or a parent that is not a ModelObject, gives empty attributes.
		return parent instanceof ModelObject owner ? owner.getAttributes() : new Attributes2();
	}

	/** The bounds of this; empty for an element without a place. */
	@Override
	public BoundingBox2 getBounds() {
		return new BoundingBox2();
	}

	/** The transform of this in the frame of its parent; the identity for objects that do not move. */
	@Override
	public Matrix4 getLocalTransform() {
		// A new matrix on each call.
		Matrix4 identity = new Matrix4();
		identity.setIdentity();
		return identity;
	}

	@Override
	public void setTransform(Matrix4d transform) {
		// The matrix is not kept here; only the change is marked.
		markChanged(ChangeType.MATRIX_MODIFIED, false);
	}

	/** The transform that places what this carries (see {@link Command2#toScreen}). */
	public Matrix4 getProjection() {
		return getTransform();
	}

	public Matrix4 getTransform() {
		return getLocalTransform();
	}

	@Override
	public Matrix4 apply(Matrix4d transform, Attributes2 data, boolean before, boolean last, boolean notify) {
		applyTransform(transform, data, before, last, notify);
		return getLocalTransform();
	}

	@Override
	public void applyTransform(Matrix4 transform, Attributes2 parent, boolean before, boolean last, boolean notify) {
		setTransform(new Matrix4d(transform), parent, notify, !last);
	}

	public String getValueText(String key) {
		return getText(key);
	}

	public void setValue(String value) {
		setName(value, true);
	}

	@Override
	public void setAttribute(String key, Object value, boolean includeChildren) {
		// A null value removes the key; the change is marked and counted either way, even where
		// the key was absent.
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
		markChanged(ChangeType.METADATA_SET_MODIFIED, false);
	}

	/** How the criterion under {@code key} stands: 1 met, 0 not met, -1 unknown. */
	public int getCriterionState(String key) {
		Object value = properties.get(key);
		// A Boolean gives 1 or 0, a number its int value (2.9 gives 2), anything else or a missing
		// value -1.
		if (value instanceof Boolean b) {
			return b ? 1 : 0;
		}
		return value instanceof Number n ? n.intValue() : -1;
	}

	public int getFlagState(String key) {
		return getCriterionState(key);
	}

	public int getCheckState() {
		return getCriterionState(Keys.CHECKED);
	}

	public int getActiveState() {
		return getCriterionState(Keys.ACTIVE);
	}

	/** Whether this is valid in the view mode of number {@code mode}. */
	public boolean isValidFor(int mode) {
		// Only a state of 0 counts as invalid; an unknown state (-1) counts as valid.
		return getStateFor(mode) != 0;
	}

	public int getStateFor(int mode) {
		// E.g. mode 3 reads the property "mode3".
		return getCriterionState(Keys.MODE + mode);
	}

	public double getTolerance() {
		Object value = properties.get(Keys.TOLERANCE);
		// A missing or non-numeric value gives 0.
		return value instanceof Number n ? n.doubleValue() : 0.0;
	}

	/** Takes over the values of {@code config}; where {@code snapshot} is set they count as the saved state. */
	public void applyConfig(Attributes2 config, boolean snapshot) {
		for (Map.Entry<Object, Object> entry : config.entrySet()) {
			// Keys become text through String.valueOf; an existing value under the same key is
			// replaced.
			properties.put(String.valueOf(entry.getKey()), entry.getValue());
		}
		// A snapshot clears the dirty flag but leaves the change count as it is.
		if (snapshot) {
			dirty = false;
		} else {
			markChanged(ChangeType.METADATA_SET_MODIFIED, false);
		}
	}

	// ---- frames

	public AxisFrame getAxisFrame() {
		return frame;
	}

	public AxisFrame getAxisFrame(int index) {
		return frameAt(index);
	}

	/** The frame of number {@code index}: the own frame first. */
	public AxisFrame frameAt(int index) {
		// Index 0, index 1 and any negative index give the own frame; above 1, null, so isPaired
		// is false here.
		return index <= 1 ? frame : null;
	}

	/** The origin of the frame of this; (0, 0, 0) without a frame. */
	public geometry.Point32 getOrigin() {
		return frame != null ? new geometry.Point32(frame.getOrigin()) : new geometry.Point32(0, 0, 0);
	}

	public geometry.Vector3 getXAxis() {
		// Without a frame, the axes are the unit axes of the world.
		return frame != null ? new geometry.Vector3(frame.getXAxis()) : new geometry.Vector3(1, 0, 0);
	}

	public geometry.Vector3 getYAxis() {
		return frame != null ? new geometry.Vector3(frame.getYAxis()) : new geometry.Vector3(0, 1, 0);
	}

	public geometry.Vector3 getZAxis() {
		return frame != null ? new geometry.Vector3(frame.getZAxis()) : new geometry.Vector3(0, 0, 1);
	}

	public boolean isBound() {
		return frame != null;
	}

	// ---- flags

	public boolean hasFlag(byte flag) {
		return (flags & flag) != 0;
	}

	public boolean getFlag(byte flag) {
		return hasFlag(flag);
	}

	public void setFlag(byte flag, boolean on) {
		// Sets or clears the given bits; the cast back to byte keeps the low eight bits.
		flags = (byte) (on ? flags | flag : flags & ~flag);
	}

	public void setFlag(Style2 style, boolean on, boolean notify) {
		// Only a real change of the set is marked, and only where notify.
		if (on ? styles.add(style) : styles.remove(style)) {
			if (notify) {
				markChanged(ChangeType.APPEARANCE_MODIFIED, false);
			}
		}
	}

	public boolean canEdit() {
		return isEditable();
	}

	public boolean canDelete() {
		return isEditable();
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible, boolean includeChildren) {
		// Setting the same visibility again marks no change.
		if (this.visible != visible) {
			this.visible = visible;
			markChanged(ChangeType.APPEARANCE_MODIFIED, false);
		}
	}

	public void setExpanded(boolean expanded, boolean notify) {
		this.expanded = expanded;
	}

	public boolean isFolder() {
		return false;
	}

	public boolean isPaired() {
		return frameAt(2) != null;
	}

	public boolean hasPivots() {
		return frame != null;
	}

	/** Whether {@code node} may be carried by this. */
	public boolean accepts(Displayable node) {
		// Any non-null node is accepted while this is editable.
		return node != null && isEditable();
	}

	// ---- counts and dates

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public void setTimestamp(Date date, boolean notify) {
		this.created = date;
		if (notify) {
			markChanged(ChangeType.DATE_LAST_MODIFIED, false);
		}
	}

	/** When this was last changed, or made, in milliseconds. */
	public long getTimestamp() {
		// The last change where there was one; otherwise the time this was made.
		return (modified != null ? modified : created).getTime();
	}

	public void setModified(Date date, boolean notify) {
		this.modified = date;
		if (notify) {
			markChanged(ChangeType.DATE_LAST_MODIFIED, false);
		}
	}

	// ---- changes

	/** Records a change of this; {@code quiet} keeps the change count as it is. */
	public void markChanged(ChangeType type, boolean quiet) {
		lastChange = type;
		dirty = true;
		// Every change stamps the modification time, quiet ones included.
		modified = new Date();
		// A quiet change still sets dirty; it only skips the count.
		if (!quiet) {
			changeCount++;
		}
	}

	public int getChangeCount() {
		return changeCount;
	}

	public boolean isModified() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		if (!dirty) {
			// Clearing dirty also zeroes the count; setting it leaves the count as it is.
			changeCount = 0;
		}
	}

	public void invalidate() {
		// Quiet: marks dirty without counting a change.
		markChanged(ChangeType.RECALCULATE_SHAPE, true);
	}

	/** Applies the pending changes; false where there were none. */
	public boolean applyChanges() {
		// Read before setDirty(false) clears it.
		boolean changed = dirty;
		setDirty(false);
		return changed;
	}

	public boolean applyUpdate() {
		return applyChanges();
	}

	public void refresh() {
		markChanged(ChangeType.RECALCULATE_SHAPE, true);
	}

	/** Drops the unsaved changes; {@code all} also the saved properties. */
	public void reset(boolean all) {
		// With all, every property is dropped as well; without it, only the dirty flag and the
		// count are reset.
		if (all) {
			properties.clear();
		}
		setDirty(false);
	}

	public void revert() {
		reset(false);
	}

	/** Adds the entries of this to {@code group}, for the menu of {@code target}. */
	public void populate(ItemGroup group, Element2 target) {
		// childrenFor gives an empty list here, so a plain element adds nothing.
		group.addAll(childrenFor(null));
	}

	/** Calls the method {@code method} of this by name; null where this has none. */
	public Object invoke(String method, String[] arguments) {
		return query(method, arguments);
	}

	// ---- place, state and shape

	public Viewport getViewport() {
		// Falls back to the reader, which is also a Viewport.
		return viewport != null ? viewport : reader;
	}

	public Document3 getLayer() {
		return layer;
	}

	public void setLayer(Document3 layer) {
		this.layer = layer;
	}

	public int getId() {
		return id;
	}

	public void setId(long id) {
		// Narrowed to int, so only the low 32 bits of id are kept.
		this.id = (int) id;
	}

	public String getIdentifier() {
		return String.valueOf(id);
	}

	public void setLabelText(String label, boolean notify) {
		this.label = label == null ? "" : label;
		if (notify) {
			markChanged(ChangeType.NAME_MODIFIED, false);
		}
	}

	public void setTitle(String title, boolean notify) {
		setLabelText(title, notify);
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isHighlighted() {
		// A selected element always counts as highlighted.
		return highlighted || selected;
	}

	public boolean isActive() {
		// Active ignores locked; isPickable also requires not locked.
		return isVisible() && !frozen;
	}

	public String getLabelText() {
		return label;
	}

	public String typeName() {
		return type;
	}

	public AxisFrame getFrame() {
		return frame;
	}

	public AxisFrame getFrame(int index) {
		return frameAt(index);
	}

	public int getPointCount() {
		return points != null ? points.size() : 0;
	}

	/** Marks the shape of this as to be computed again. */
	public void markDirty() {
		pointsValid = false;
		// Only dirty and pointsValid change here; no change is counted and no time is stamped.
		dirty = true;
	}

	public void markDirty(boolean notify) {
		markDirty();
		if (notify) {
			markChanged(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	public void refreshBounds() {
		markChanged(ChangeType.RECALCULATE_SHAPE, true);
	}

	public void updateBounds() {
		refreshBounds();
	}

	// ---- the shape's own helpers

	public java.awt.Color getBaseColor() {
		return color;
	}

	public java.awt.Color strokeColor() {
		return color;
	}

	/** The colour of this in {@code state}. */
	public java.awt.Color colorFor(SelectionState state) {
		return AppearanceFactory.resolveColor(state, type, color, null);
	}

	/** The text that {@code key} names, in the language of the user. */
	public String localize(String key) {
		return Messages.get(key, new Object[0]);
	}

	public String labelFor(String key) {
		return localize(key);
	}

	/** The label of {@code key}; where {@code withValue}, followed by the value of this under it. */
	public String labelFor(String key, boolean withValue) {
		// E.g. the localized label, a space, then the value text, which may be empty.
		return withValue ? localize(key) + " " + getText(key) : localize(key);
	}

	public String formatLabel(String key) {
		return localize(key);
	}

	public String formatValue(String key) {
		return getText(key);
	}

	public String toLabel(String key) {
		// E.g. key "A" and name "Wall" give "A:Wall"; a null or empty key gives the name alone.
		return key == null || key.isEmpty() ? getDisplayName() : key + ":" + getDisplayName();
	}

	public void notifyChanged() {
		markChanged(ChangeType.ITEM_MODIFIED, false);
	}

	public void refreshViews() {
		markChanged(ChangeType.APPEARANCE_MODIFIED, true);
	}

	public void refreshLayout() {
		markDirty(false);
		// Both steps are quiet: the shape is marked dirty and no change is counted.
		refreshBounds();
	}

	public void refreshAll() {
		refreshLayout();
		// refreshViews is quiet too, so refreshAll counts no change.
		refreshViews();
	}

	public void invalidateCache() {
		clearCache(false);
	}

	/** Keeps the shape as it now is: the points are valid and the change is told. */
	public void commitChanges() {
		pointsValid = true;
		// Counted, unlike the quiet marks of rebuild and refresh.
		markChanged(ChangeType.RECALCULATE_SHAPE, false);
	}

	public void finishBuild() {
		// The counted change comes from commitChanges; refreshBounds adds a quiet one.
		commitChanges();
		refreshBounds();
	}

	/** The frame of this in the world. */
	public AxisFrame getWorldFrame() {
		// Without a world frame, the own frame stands in.
		return worldFrame != null ? worldFrame : frame;
	}

	public boolean hasFrame() {
		return frame != null;
	}

	public AxisFrame getFrameForAxes() {
		// The local frame first, then the world frame, then the own frame.
		return localFrame != null ? localFrame : getWorldFrame();
	}

	public AxisFrame getFrameFromContext() {
		return getWorldFrame();
	}

	public AxisFrame getSelectionFrame() {
		// Null while not selected.
		return selected ? getWorldFrame() : null;
	}

	/** The direction in which the shape faces: the z axis of its frame. */
	public geometry.Vector3 getNormal() {
		return getZAxis();
	}

	public geometry.Vector3 getNormalVector() {
		return getZAxis();
	}

	public geometry.Vector3 getDirection() {
		return getZAxis();
	}

	public boolean isPickable() {
		// Pickable only where visible, not locked and not frozen.
		return isVisible() && !locked && !frozen;
	}

	public boolean isFocused() {
		return selected;
	}

	public double extentX() {
		return width;
	}

	public double extentY() {
		return height;
	}

	public double getExtent() {
		// E.g. 2 x 5 x 3 gives 5, and getRadius gives 2.5.
		return Math.max(width, Math.max(height, depth));
	}

	public double getRadius() {
		return getExtent() / 2;
	}

	public int getSelectionIndex(boolean highlighted) {
		// With highlighted set, an element that is neither highlighted nor selected reports -1.
		return highlighted && !isHighlighted() ? -1 : selectedVertex;
	}

	public int selectedIndex() {
		return selectedVertex;
	}

	public int getActiveIndex() {
		return selectedVertex;
	}

	public int selectionCount() {
		// At most one vertex is selected at a time.
		return selectedVertex >= 0 ? 1 : 0;
	}

	public boolean hasDefinition() {
		return points != null && !points.isEmpty();
	}

	public List<geometry.Point32> toPoints(List<geometry.Point3f> from) {
		List<geometry.Point32> result = new ArrayList<>();
		if (from != null) {
			for (geometry.Point3f p : from) {
				result.add(new geometry.Point32(p));
			}
		}
		return result;
	}

	public double getWidthBase() {
		return width;
	}

	public double getHeightBase() {
		return height;
	}

	private String pointText(int index) {
		// index must lie within the points; only a missing or empty list is checked.
		return hasDefinition() ? String.valueOf(points.get(index)) : "";
	}

	public String getStartText() {
		return pointText(0);
	}

	public String getEndText() {
		return hasDefinition() ? pointText(points.size() - 1) : "";
	}

	public String getStartValue() {
		return getStartText();
	}

	public String getEndValue() {
		return getEndText();
	}

	/** The length from the first point of the shape to the last. */
	public String getLengthText() {
		if (!hasDefinition()) {
			return "";
		}
		// The straight distance from the first point to the last, not the length along the shape.
		return String.valueOf(points.get(0).distance(points.get(points.size() - 1)));
	}

	/** How many values of this have a key that starts with {@code prefix}. */
	public int countOf(String prefix) {
		// Counts keys by prefix: for "width", both "width" and "width.unit" count.
		return (int) properties.keySet().stream().filter(key -> key.startsWith(prefix)).count();
	}

	public int statusOf(String key) {
		return getCriterionState(key);
	}

	public String findValue(String key) {
		return getText(key);
	}

	// ---- what the shapes build on

	/** The number of the type of this element. */
	public int getTypeId() {
		// -1 where the type is not among knownNames, or where no names are known.
		return knownNames.length > 0 ? java.util.Arrays.asList(knownNames).indexOf(type) : -1;
	}

	public void init(Application2 application, ProjectReader reader) {
		this.application = application;
		this.reader = reader;
	}

	public void initialize(Application2 application, Project2 project) {
		this.application = application;
		this.project2 = project;
	}

	/** Notes in {@code log} that this was set up. */
	public void initialize(LogStore log) {
		// Logs the name together with the simple class name.
		log.addEntry(getName(), getClass().getSimpleName());
	}

	public void setup(LogStore log) {
		initialize(log);
	}

	public void buildShape(LogStore log) {
		initialize(log);
		// Logs first, then rebuilds quietly.
		rebuild();
	}

	public void rebuild() {
		markChanged(ChangeType.RECALCULATE_SHAPE, true);
	}

	public void rebuildGeometry() {
		rebuild();
	}

	public void recompute() {
		rebuild();
	}

	/** Drops what this computed; {@code preserveGeometry} keeps the shape itself. */
	public void clearCache(boolean preserveGeometry) {
		if (!preserveGeometry) {
			// With preserveGeometry set, nothing happens here.
			rebuild();
		}
	}

	public void resetState() {
		reset(false);
	}

	/** The distance from the point (x, y, z) to this; infinite for an element without a place. */
	public double distanceTo(double x, double y, double z) {
		return Double.POSITIVE_INFINITY;
	}

	/** How much of {@code box} this covers, by the bounds of this. */
	public Inclusion classify(BoundingBox2 box) {
		BoundingBox2 own = getBounds();
		// An invalid box on either side counts as excluded.
		if (!BoundingBox2.isValid(own) || !BoundingBox2.isValid(box)) {
			return Inclusion.EXCLUDED;
		}
		geometry.Point32 a = own.getMin();
		geometry.Point32 b = own.getMax();
		geometry.Point32 lo = box.getMin();
		geometry.Point32 hi = box.getMax();
		// Apart on any axis means excluded; faces that only touch count as overlapping, since the
		// tests are strict.
		if (hi.x < a.x || hi.y < a.y || hi.z < a.z || lo.x > b.x || lo.y > b.y || lo.z > b.z) {
			return Inclusion.EXCLUDED;
		}
		// Included only where box lies wholly within the own bounds. E.g. own 0..10 on each axis:
		// box 2..5 gives INCLUDED, box 8..12 gives PARTIALLY.
		boolean inside = lo.x >= a.x && lo.y >= a.y && lo.z >= a.z && hi.x <= b.x && hi.y <= b.y && hi.z <= b.z;
		return inside ? Inclusion.INCLUDED : Inclusion.PARTIALLY;
	}

	/** Points of this along the axis through {@code origin}; the corners of the bounds for a plain element. */
	public List<geometry.Point32> getPointsAlong(geometry.Point32 origin) {
		List<geometry.Point32> points = new ArrayList<>();
		BoundingBox2 box = getBounds();
		if (BoundingBox2.isValid(box)) {
			// Two points, the min and max corners, not all eight.
			points.add(box.getMin());
			points.add(box.getMax());
		}
		return points;
	}

	public DebugFlags[] colorModifiers(Appearance2 appearance) {
		return new DebugFlags[] { DebugFlags.DEFAULT };
	}

	/** Adds no labels: a plain element has none to show. */
	public void addLabels(org.jogamp.java3d.BranchGroup root, Appearance2 appearance, int width, int length) {
		// Only tags root with this element as its user data.
		root.setUserData(this);
	}

	// ---- the hooks of the shapes (RoundedPolygonShape, Solid, PlaneObject)

	/** The version of the shape, and the one at which its points were last set from its frame. */
	protected int version;
	protected int savedVersion;
	/** The size of the markers of the shape, from its extent. */
	protected float scale;

	/** The point of number {@code index} of the shape. */
	public geometry.Point3f pointOf(int index) {
		// Throws where there are no points or where the index is out of range.
		return points.get(index);
	}

	/** The points that define the shape; its own points for a plain element. */
	public List<geometry.Point3f> getControlPoints() {
		return points;
	}

	/** The points that outline the shape as it is drawn; its own points for a plain element. */
	public List<geometry.Point3f> getSamplePoints() {
		return points;
	}

	/** The values that the label of this shows. */
	public Attributes2 createSnapshot() {
		return getAttributes();
	}

	/** The first of the criteria of this that is not met (see {@link #getCriterionState}); 1 where all are. */
	public int getPriority() {
		return 1;
	}

	/** Which way the shape faces, as its label says; a plain element says nothing. */
	public String getOrientationLabel() {
		return "";
	}

	/** The name and value of each property of this, for the report of {@code role}. */
	public List<javafx.util.Pair<String, String>> describeProperties(String role) {
		List<javafx.util.Pair<String, String>> pairs = new ArrayList<>();
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			// Values become text through String.valueOf, so a null value reads "null".
			pairs.add(new javafx.util.Pair<>(entry.getKey(), String.valueOf(entry.getValue())));
		}
		return pairs;
	}

	/** Sets the points of the shape anew from its frame; false where it has nothing to set them from. */
	public boolean resetPoints() {
		return false;
	}

	/** Aligns the shape to what lies under it (an image, the geometry); false where it did not move. */
	public boolean autoAlign() {
		return false;
	}

	/** Whether this may align itself (see {@link #autoAlign}): where it is neither locked nor frozen. */
	public boolean canAutoAlign() {
		return !locked && !frozen;
	}

	/** The template image that {@link #autoAlign} fits the shape to; null: a plain element has none. */
	public ImageRange getImageRange() {
		return null;
	}

	public TemplateRef getTemplate() {
		return getImageRange();
	}

	/** The image of number {@code index} of the template: the template holds one. */
	public ImageRange imageAt(int index) {
		return getImageRange();
	}

	/** How the check of this stands (see {@link #getCheckState}): 1 checked, 0 not, -1 unknown. */
	public int stateCode() {
		return getCheckState();
	}

	/** The number of the point of this that vertex {@code sceneIndex} of its scene shows: the same, for a plain element. */
	public int indexOf(int sceneIndex) {
		return sceneIndex;
	}

	/** Whether this is selected (or highlighted, where {@code orHighlighted}) in {@code layer}; and editable, where {@code editable}. */
	public boolean hitsSelection(Document3 layer, boolean orHighlighted, boolean editable) {
		// With editable set, a locked or non-editable element never hits.
		return (orHighlighted ? isHighlighted() : isSelected()) && (!editable || isEditable() && !locked);
	}

	/** Whether {@code handle} may drag this in {@code appearance}. */
	public boolean canDrag(TransformHandle handle, Appearance2 appearance) {
		return !locked && !frozen;
	}

	/** Drags the handle of this from the screen point of {@code click} to (x, y); false where nothing moved. */
	public boolean drag(TransformHandle handle, Appearance2 appearance, ClickEvent click, int x, int y,
			geometry.Point32 worldPoint, boolean snap, Camera camera) {
		// A plain element never moves on a drag.
		return false;
	}

	/** Adds the scene nodes of this to {@code parent}: its labels for a plain element. */
	public void buildScene(org.jogamp.java3d.BranchGroup parent, Appearance2 appearance, RenderOptions options) {
		addLabels(parent, appearance, 0, 0);
	}

	/** Draws the points of this over the view while it is highlighted. */
	public void drawOverlay(Appearance2 appearance, java.awt.Graphics2D g) {
		if (isHighlighted() && points != null) {
			for (geometry.Point32 p : toPoints(points)) {
				Drawing.drawPoint(p, 6, appearance, g, color, java.awt.Color.WHITE, true, true, null);
			}
		}
	}

	/** The number of the point of this at the screen point (x, y), or -1. */
	public int pickVertex(int x, int y, Appearance2 appearance, geometry.Point32 worldPoint, double tolerance) {
		// -1 where there are no points.
		return points == null ? -1 : HitTester.hitVertex(x, y, toPoints(points), null, true, appearance, tolerance);
	}

	/** The number of the edge of this at the screen point (x, y), or -1. */
	public int pickEdge(int x, int y, Appearance2 appearance, geometry.Point32 worldPoint, double tolerance) {
		return points == null ? -1 : HitTester.hitEdge(x, y, toPoints(points), null, appearance, tolerance);
	}

	/**
	 * Puts into {@code attrs} what the label of a shape of kind {@code kind} shows: its frame in the world, with its
	 * centre in the coordinates of {@code project}, its size, and its own frame.
	 */
	public void fillAttributes(Attributes2 attrs, int index, String kind, AxisFrame world, double width, double height,
			AxisFrame local, Viewport project) {
		attrs.setName(kind);
		attrs.put(Keys.INDEX, index);
		attrs.put(Keys.FRAME, world);
		attrs.put(Keys.LOCAL_FRAME, local);
		attrs.put(Keys.WIDTH, width);
		attrs.put(Keys.HEIGHT, height);
		if (world != null && project != null) {
			// The centre is put only where both the world frame and the viewport are given.
			attrs.put(Keys.CENTER, project.projectPoint(new geometry.Point32(world.getOrigin()), true));
		}
	}

	/** Adds the markers of this to {@code parent}: its labels. */
	public void addMarkers(org.jogamp.java3d.BranchGroup parent, Appearance2 appearance) {
		addLabels(parent, appearance, 0, 0);
	}

	/** Adds to {@code parent} the label {@code text}: a cross of {@code size} at the origin of {@code frame}. */
	public void addLabel(org.jogamp.java3d.BranchGroup parent, Appearance2 appearance, AxisFrame frame, double size,
			int step, String text, java.awt.Color color, boolean emphasis, boolean useLabels, String name) {
		geometry.Point32 o = frame.toWorld(0, 0, 0);
		// Half the length of each arm. E.g. size 2 and step 3 reach 3 to each side.
		double h = size * step / 2;
		// Both lines run along the world x and y axes through the frame's origin, not along the
		// frame's own axes.
		LineDrawer.drawLine(parent, o.x - h, o.y, o.z, o.x + h, o.y, o.z, color, text, false, 0f, false, appearance,
				emphasis, useLabels, name);
		LineDrawer.drawLine(parent, o.x, o.y - h, o.z, o.x, o.y + h, o.z, color, text, false, 0f, false, appearance,
				emphasis, useLabels, name);
	}

	/**
	 * Adds to {@code parent} the outline of the shape and, where {@code show}, the line through its control points, in
	 * {@code color}, closed where asked; {@code emphasis} draws them in the selected style, and where {@code labels}
	 * they are named {@code style}. {@code frame}, {@code selected}, {@code layer} and {@code index} tell where the
	 * shape stands and which of it is picked.
	 */
	public void drawHandles(org.jogamp.java3d.BranchGroup parent, List<geometry.Point3f> outline,
			List<geometry.Point3f> controls, AxisFrame frame, Appearance2 appearance, boolean show, boolean dashed,
			boolean pickable, boolean closed, boolean selected, String style, boolean labels, boolean emphasis,
			boolean focused, int layer, java.awt.Color color, int index) {
		// The outline takes the selected style where emphasis or selected; the control line below
		// only where emphasis.
		LineDrawer.drawPolyline(parent, outline, color, style, closed, dashed, 0f, pickable, appearance, emphasis || selected,
				labels && focused, getDisplayName());
		if (show) {
			// The control line is always drawn dashed.
			LineDrawer.drawPolyline(parent, controls, color, style, closed, true, 0f, pickable, appearance, emphasis,
					labels && focused, getDisplayName());
		}
	}

	/** The style in which the scene draws the lines of this: its type. */
	public String getLabelStyle() {
		return type;
	}

	/**
	 * Adds to {@code parent} the shape as a rectangle of {@code width} x {@code height} about the origin of
	 * {@code frame}, and the one {@code depth} above it where it has depth: in {@code color} and {@code style}, picked
	 * where {@code pickable}, in the selected style where {@code emphasis}, named {@code label} where {@code display};
	 * false where it has no frame. The other values tell the shapes that draw more (its frames, size and handles).
	 */
	public boolean addElement(org.jogamp.java3d.BranchGroup parent, AxisFrame frame, AxisFrame local, double width,
			double height, double depth, double fullWidth, double fullHeight, double fullDepth, Appearance2 appearance,
			boolean display, boolean saveId, boolean pickable, boolean reset, String style, String label, boolean flipZ,
			boolean emphasis, boolean focused, int selected, java.awt.Color color, int active, String kind, int step) {
		if (frame == null) {
			return false;
		}
		// A flat shape gets one rectangle, at 0; with depth, a second one at depth, or at -depth
		// where flipZ.
		for (double w : depth != 0 ? new double[] { 0, flipZ ? -depth : depth } : new double[] { 0 }) {
			LineDrawer.drawPolyline(parent, frame.getCorners(0, 0, w, width, height), color, style, true, false, 0f,
					pickable, appearance, emphasis, display && focused, label);
		}
		return true;
	}

	/**
	 * Moves the selected point of the shape by the drag from {@code from} to {@code to}; false where none is selected.
	 */
	public boolean moveHandle(TransformHandle handle, AxisFrame frame, geometry.Point32 from, geometry.Point32 to) {
		// Nothing moves without a selected vertex in range and both ends of the drag.
		if (points == null || selectedVertex < 0 || selectedVertex >= points.size() || from == null || to == null) {
			return false;
		}
		geometry.Point3f p = points.get(selectedVertex);
		// Moved by the drag vector in world units; the frame is not used here.
		p.set((float) (p.x + to.x - from.x), (float) (p.y + to.y - from.y), (float) (p.z + to.z - from.z));
		return true;
	}

	/**
	 * Moves the selected corner of a rectangle of four points by the drag from {@code from} to {@code to}, in the plane
	 * of {@code frame}, with its two neighbours so that it stays a rectangle; where {@code symmetric}, the opposite
	 * corner moves the other way, so that the rectangle keeps its centre.
	 */
	public boolean moveRectHandle(TransformHandle handle, AxisFrame frame, geometry.Point32 from, geometry.Point32 to,
			boolean symmetric) {
		// A shape that is not four points, or has no frame, falls back to moving the single point.
		if (points == null || points.size() != 4 || frame == null) {
			return moveHandle(handle, frame, from, to);
		}
		if (selectedVertex < 0 || selectedVertex > 3 || from == null || to == null) {
			return false;
		}
		// d.x and d.y become offsets along the frame's x and y axes; d.z is dropped.
		geometry.Vector3 d = frame.mapVector(to.x - from.x, to.y - from.y, to.z - from.z);
		shiftCorner(frame, selectedVertex, d.x, d.y);
		if (symmetric) {
			// The opposite corner is (i + 2) % 4, e.g. 1 for 3.
			shiftCorner(frame, (selectedVertex + 2) % 4, -d.x, -d.y);
		}
		return true;
	}

	/** Moves corner {@code i} by (du, dv) of the frame, the neighbour on its x edge by dv, the one on its y edge by du. */
	private void shiftCorner(AxisFrame frame, int i, double du, double dv) {
		shiftPoint(frame, i, du, dv);
		// Assumes the corners run around the rectangle, so that i ^ 1 shares the y offset and 3 -
		// i the x offset: 0 pairs with 1 and 3, 2 with 3 and 1.
		shiftPoint(frame, i ^ 1, 0, dv);
		shiftPoint(frame, 3 - i, du, 0);
	}

	private void shiftPoint(AxisFrame frame, int i, double du, double dv) {
		geometry.Vector32 x = frame.xAxis();
		geometry.Vector32 y = frame.yAxis();
		geometry.Point3f p = points.get(i);
		// Moves in world space by du along the frame's x axis and dv along its y axis.
		p.set((float) (p.x + du * x.x + dv * y.x), (float) (p.y + du * x.y + dv * y.y), (float) (p.z + du * x.z + dv * y.z));
	}

	/** Draws the edge from {@code a} to {@code b} of the shape standing in {@code frame}. */
	public void drawEdge(geometry.Point3f a, geometry.Point3f b, AxisFrame frame, Appearance2 appearance,
			java.awt.Graphics2D g, java.awt.Color color) {
		Drawing.drawLine(new geometry.Point32(a), new geometry.Point32(b), 0.0, color, appearance, g);
	}

	/** What of this lies under the cursor: the vertex, edge or face, in the scene or the overlay. */
	protected final PickState pickState = new PickState();

	public PickState getPickState() {
		return pickState;
	}

	// ---- values by key

	public Stream<Column2> getPropertyKeys() {
		return getProperties();
	}

	public Stream<Column2> getEnumOrdinalMap() {
		return getProperties();
	}

	public Object getProperty(Column2 key) {
		return getValue(key);
	}

	public Object getColumnValue(Column2 key) {
		return getValue(key);
	}

	public boolean setProperty(Column2 key, Object value, boolean commit) {
		return setValue(key, value, commit);
	}

	public boolean setColumnValue(Column2 key, Object value, boolean commit) {
		return setValue(key, value, commit);
	}

	/** The text of each value of this, by its key. */
	public Map<Column2, String> getPropertyValues() {
		Map<Column2, String> values = new LinkedHashMap<>();
		// A LinkedHashMap, so the keys keep the order that getProperties gives.
		getPropertyKeys().forEach(key -> values.put(key, getString(key)));
		return values;
	}

	public Map<Column2, String> getAxisValues() {
		return getPropertyValues();
	}

	public Map<Column2, String> getTransformValues() {
		return getPropertyValues();
	}

	/** The name of each value of this, by its key. */
	public Map<Column2, String> getPropertyNames() {
		Map<Column2, String> labels = new LinkedHashMap<>();
		getPropertyKeys().forEach(key -> labels.put(key, key.toString()));
		return labels;
	}

	public Map<Column2, String> getFixedLabels() {
		return getPropertyNames();
	}

	public Map<Column2, String> getDirectionLabels() {
		return getPropertyNames();
	}

	public String getLabelKey() {
		return type;
	}

	// ---- attributes, lines and streams

	public Attributes2 snapshot() {
		return getAttributes();
	}

	/** Adds the values of this to {@code items}, for the view {@code viewType}. */
	public Attributes2 collectAttributes(String viewType, Attributes2 items) {
		// The values of this replace any entries of items under the same keys.
		items.putAll(getAttributes());
		return items;
	}

	public Attributes2 exportAttributes(String role, Attributes2 items) {
		return collectAttributes(role, items);
	}

	public PropertyBag createProperties(String name, PropertyBag template) {
		PropertyBag bag = new PropertyBag();
		if (template != null) {
			// The template comes first, so the element's own attributes override it.
			bag.putAll(template);
		}
		bag.setName(name);
		bag.putAll(getAttributes());
		return bag;
	}

	public PropertyBag saveState() {
		return createProperties(name, null);
	}

	/** This as lines: the name, then one "key=value" a value. */
	public List<String> toLines() {
		List<String> lines = new ArrayList<>();
		lines.add(name);
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			// Keys must not hold '=', since fromLines splits each line at the first one.
			lines.add(entry.getKey() + "=" + entry.getValue());
		}
		return lines;
	}

	public List<String> describe() {
		return toLines();
	}

	public List<String> getInfoLines() {
		return toLines();
	}

	/** Writes this into the stream of {@code options}: its type id, then its lines (see {@link ResourceFactory#read}). */
	public void write(ExportOptions options) {
		try {
			List<String> lines = toLines();
			// Format: type id, line count, then each line through writeUTF, which refuses a line
			// over 65535 encoded bytes.
			options.getStream().writeInt(getTypeId());
			options.getStream().writeInt(lines.size());
			for (String line : lines) {
				options.getStream().writeUTF(line);
			}
		} catch (java.io.IOException e) {
			// Errors are logged, not thrown; part of the record may already be written.
			Log.logger.error(Log.stackTraceOf(e));
		}
	}

	/** Reads this from lines that {@link #toLines} wrote. */
	public void fromLines(List<String> lines, AppContext context) {
		if (lines.isEmpty()) {
			return;
		}
		// The first line is the name; the rest are key=value lines.
		name = lines.get(0);
		for (String line : lines.subList(1, lines.size())) {
			int equals = line.indexOf('=');
			// A line with no '=', or one that starts with '=', is skipped; a value keeps any later
			// '='.
			if (equals > 0) {
				// Values come back as strings, whatever type they had when written.
				properties.put(line.substring(0, equals), line.substring(equals + 1));
			}
		}
	}

	public void load(List<String> lines, AppContext context) {
		fromLines(lines, context);
	}

	public void parseRecord(List<String> lines, AppContext context) {
		fromLines(lines, context);
	}

	/** Reads the name and the values of this: a count, then each as a key and a text; false where the stream ends. */
	public boolean readFrom(java.io.DataInputStream in, String path, String version) {
		try {
			// Name, count, then that many key and text pairs; properties already held stay unless
			// a key is read again.
			name = in.readUTF();
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				properties.put(in.readUTF(), in.readUTF());
			}
			return true;
		} catch (java.io.IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
			// A failed read may leave the name and some values already set.
			return false;
		}
	}

	public boolean readExternal(java.io.DataInputStream in, String path, String version) {
		return readFrom(in, path, version);
	}

	public boolean load(java.io.DataInputStream in, String path, String version) {
		return readFrom(in, path, version);
	}

	// ---- the node

	@Override
	public DocumentNode toDocumentNode(boolean expandTree) {
		return createMenu(expandTree);
	}

	@Override
	public Object query(String property, String... arguments) {
		return properties.get(property);
	}

	@Override
	public Collection<MenuEntry> childrenFor(ClickContext context) {
		// A new empty list on each call.
		return new ArrayList<>();
	}

	@Override
	public long getLength() {
		return 0;
	}

	@Override
	protected boolean hasUin(String uin, boolean searchChildren) {
		// Compared with the text of the "uin" property; a null uin never matches.
		return uin != null && uin.equals(getText(Keys.UIN));
	}

	@Override
	public boolean hasCode(String code, boolean includeChildren) {
		return code != null && code.equals(this.code);
	}

	@Override
	public boolean convertUnits(boolean metres, boolean includeChildren) {
		return false;
	}

	@Override
	protected boolean findByDate(Date fileDate, boolean searchChildren) {
		// Matches only the exact creation time, to the millisecond.
		return fileDate != null && fileDate.equals(created);
	}

	@Override
	protected Settings getSettings() {
		return null;
	}

	@Override
	protected ChangeSource getSource() {
		return null;
	}

	@Override
	public void updateSelection(boolean selectedOnly, boolean includeChildren) {
	}

	@Override
	public void rename(String name, boolean includeChildren) {
		setName(name, true);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	/** The keys of the properties that this reads. */
	protected interface Keys {
		/**
		 * "mode" is also the prefix to which getStateFor appends the mode number.
		 */
		String CATEGORY = "category";
		String LEVEL = "level";
		String MODE = "mode";
		String SOURCE = "source";
		String LEFT = "left";
		String RIGHT = "right";
		String EXTRA = "extra";
		String UNIT_SUFFIX = ".unit";
		String CHECKED = "checked";
		String ACTIVE = "active";
		String TOLERANCE = "tolerance";
		String UIN = "uin";
		String INDEX = "index";
		String FRAME = "frame";
		String LOCAL_FRAME = "localFrame";
		String WIDTH = "width";
		String HEIGHT = "height";
		String CENTER = "center";
	}
}
