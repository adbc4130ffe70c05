package unnamed;

import geometry.Matrix4d;
import geometry.Point32;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jogamp.java3d.Canvas3D;

/**
 * An object of a project that the views, tools and reports act on: an element, a group of them, or a node of the
 * document tree. It is a model object and a property bean ({@link Command2}) with a kind and named properties, shown
 * or hidden per view: in the point-of-view panel, on the top view (map) and in the 3D view. Plain nodes have no
 * vertices, no handles and no geometry; the scene elements ({@link Element3}) give them.
 */
public interface Action2 extends Command2, ModelObject {

	/** The keys of the values that are kept with the element and not written out with it. */
	Column2 PATH_NAME = new Column2.Key("pathName");
	Column2 PATH_TYPE = new Column2.Key("pathType");
	Column2 PARENT = new Column2.Key("parent");
	Column2 LOCALIZE = new Column2.Key("localize");
	Column2 SHOWNAME = new Column2.Key("showName");
	Column2 FOLLOW_LINK = new Column2.Key("followLink");
	Column2 REMOVE = new Column2.Key("remove");

	String getDisplayName();

	@Override
	String getName();

	@Override
	String getLabel();

	String getKind();

	String getType();

	Object getProperty(String key);

	void setAttribute(String key, Object value, boolean includeChildren);

	double getTolerance();

	boolean isEditable();

	boolean isModified();

	boolean applyChanges();

	boolean isVisible();

	void setVisible(boolean visible, boolean includeChildren);

	DataNode getParent();

	void setFlag(Style2 style, boolean on, boolean notify);

	void markChanged(ChangeType type, boolean quiet);

	/** The transform of the action's element in its parent. */
	geometry.Matrix4 getTransform();

	/** The selected one of the actions that this holds; an action that holds none has none. */
	default Action2 getSelectedAction() {
		return null;
	}

	/** The text of the named property, empty where it has none. */
	default String getPropertyText(String key) {
		Object value = getProperty(key);
		// A missing property gives "" and never null.
		return value == null ? "" : value.toString();
	}

	/** The id of the source document that the element was read from, or {@code null} for one made here. */
	default String getSourceId() {
		Object id = getProperty("sourceId");
		// A missing id stays null, and any other value is given as its text.
		return id == null ? null : id.toString();
	}

	/** The date the element was made, or {@code null} where it is not known. */
	default Date getCreationDate() {
		Object date = getProperty("created");
		// Only a Date counts; a value of any other type gives null.
		return date instanceof Date ? (Date) date : null;
	}

	/** The date the element was last changed, or {@code null} where it is not known. */
	default Date getModificationDate() {
		Object date = getProperty("modified");
		return date instanceof Date ? (Date) date : null;
	}

	/** The key of the view in which the element is focused: its kind. */
	default String getViewKey() {
		return getKind();
	}

	/** The position of the element in its parent; -1 for one that stands alone. */
	default int getIndex() {
		return -1;
	}

	// ---- visibility per view

	default boolean isHidden() {
		return !isVisible();
	}

	default void setHidden(boolean hidden, boolean includeChildren) {
		setVisible(!hidden, includeChildren);
	}

	/** Shows or hides the element in the point-of-view panel. */
	default void setIsolated(boolean shown, boolean notify) {
		// The flag is always set, but the view change is marked only with notify, and then not
		// quietly.
		setFlag(Style2.DRAWN, shown, notify);
		if (notify)
			markChanged(ChangeType.DRAWN_ON_POV_MODIFIED, false);
	}

	/** Shows or hides the element on the top view. */
	default void setLocated(boolean shown, boolean notify) {
		setFlag(Style2.DRAWN_IN_MAP, shown, notify);
		if (notify)
			markChanged(ChangeType.DRAWN_ON_TOP_VIEW_MODIFIED, false);
	}

	/** Shows or hides the element in the 3D view. */
	default void setShown(boolean shown, boolean notify) {
		setFlag(Style2.DRAWN_IN_3D, shown, notify);
		if (notify)
			markChanged(ChangeType.DRAWN_ON_3D_MODIFIED, false);
	}

	default boolean isVisibleInMode(ViewMode mode) {
		return isVisible();
	}

	default boolean isVisibleWith(Defaults2 view) {
		return isVisible();
	}

	default boolean isVisibleIn(Defaults2 view) {
		return isVisibleWith(view);
	}

	default boolean isVisibleFrom(Camera camera) {
		return isVisible();
	}

	// ---- state

	default boolean isActive() {
		return isVisible();
	}

	default boolean isLocked() {
		return !isEditable();
	}

	default boolean isReadOnly() {
		return isLocked();
	}

	default boolean isEditing() {
		// Only Boolean.TRUE counts; the text "true" does not.
		return Boolean.TRUE.equals(getProperty("editing"));
	}

	default void setEditing(boolean editing) {
		// false removes the attribute by storing null instead of FALSE, on this element only and
		// not its children.
		setAttribute("editing", editing ? Boolean.TRUE : null, false);
	}

	/** The properties of the layer that holds this, as the collections of its shots keep them: its parent's values. */
	default PropertyBag getLayerProperties() {
		PropertyBag layer = new PropertyBag();
		// A new bag is made on every call.
		layer.putAll(getParentAttributes());
		return layer;
	}

	/** The transform of this in the layer of {@code layer}'s properties: its own, after the inverse of the layer's. */
	default geometry.Matrix4 getMatrixIn(Attributes2 layer) {
		// The first Matrix4 among the layer's values is used; with none, the own transform is
		// returned as it is.
		for (Object value : layer.toArray()) {
			if (value instanceof geometry.Matrix4 placed) {
				return CloudUtils.multiply(new geometry.Matrix4[] { getTransform(), CloudUtils.invert(placed) });
			}
		}
		return getTransform();
	}

	/** Whether the element is drawn highlighted: while it is edited. */
	default boolean isHighlighting() {
		return isEditing();
	}

	/** Whether the scene must rebuild the element: it changed since it was last drawn. */
	default boolean needsRefresh() {
		return isModified();
	}

	/** Makes the element the one that is edited, and takes its pending changes. */
	default void activate() {
		// Editing is set before the changes are applied.
		setEditing(true);
		applyChanges();
	}

	/** Runs the element's pending changes. */
	default void execute() {
		applyChanges();
	}

	/** Opens the element's details: the editing of its values. */
	default void showDetails() {
		setEditing(true);
	}

	default void notifyChange(ChangeType type, boolean quiet) {
		markChanged(type, quiet);
	}

	// ---- geometry, which plain nodes lack

	default BoundingBox2 getBoundingBox() {
		return getBounds();
	}

	default Viewport getViewport() {
		// The viewport comes from the dispatcher's single instance, the same one for every
		// element.
		return ActionDispatcher.getInstance().getViewport();
	}

	/** The index of the vertex picked in the scene; -1 where none is. */
	default int getSceneIndex() {
		return -1;
	}

	default Point32 getEdgePoint(int index) {
		// For every index the bounds' centre is given.
		return getBounds().getCenter();
	}

	/** The pixel of the canvas at which the vertex is seen. */
	default geometry.Point4 projectVertex(int index, Appearance2 appearance) {
		geometry.Point2 pixel = appearance.project(getEdgePoint(index));
		// Math.round rounds halves up, so 10.5 gives 11 and -10.5 gives -10.
		return new geometry.Point4((int) Math.round(pixel.x), (int) Math.round(pixel.y));
	}

	/** The index of the overlay of the element on the canvas; -1 where it has none. */
	default int resolveOverlay(Canvas3D canvas) {
		return -1;
	}

	default boolean hasHandle() {
		return false;
	}

	default boolean acceptsHandle(TransformHandle handle, Appearance2 appearance) {
		return hasHandle();
	}

	/** Takes a pick in the scene; plain nodes take none. */
	default boolean applyToPick(boolean alternative, Appearance2 appearance, ClickEvent event, int column, int row,
			Point32 point, boolean onEntity, boolean escape) {
		return false;
	}

	/** Takes the text layout of the pick as the reference of the element's label. */
	default void updateReference(PickState state) {
		markChanged(ChangeType.APPEARANCE_MODIFIED, true);
	}

	// ---- reports

	/** Adds the report lines of the node, indented by {@code level}, each with the colour of its level. */
	default boolean appendLines(List<String> lines, int level, Action2 root, ArrayList<Color> colors, Matrix4d transform) {
		// A negative level counts as 0, and level 2 gives two tabs. Children go one level deeper,
		// and each child must be an Action2 or the cast throws.
		lines.add("\t".repeat(Math.max(0, level)) + getDisplayName());
		if (this instanceof BaseState)
			for (Element2 child : ((BaseState) this).getChildren())
				((Action2) child).appendLines(lines, level + 1, root, colors, transform);
		return true;
	}

	/** Adds the report lines of the node, indented by {@code level}, in the given format. */
	default boolean appendLines(List<String> lines, int level, Action2 root, Matrix4d transform, String format,
			boolean withWaypoints) {
		// The format gets the display name and then the kind, as in "%s (%s)".
		lines.add("\t".repeat(Math.max(0, level)) + String.format(format, getDisplayName(), getKind()));
		if (this instanceof BaseState)
			for (Element2 child : ((BaseState) this).getChildren())
				((Action2) child).appendLines(lines, level + 1, root, transform, format, withWaypoints);
		return true;
	}
}
