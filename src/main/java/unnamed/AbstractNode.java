package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/**
 * The base of the nodes that a project holds beside its shapes, such as configurable nodes and point clouds: it keeps
 * their values by key, their registration with the scene, the layout of their labels, ticks and grid, and writes them
 * into an export.
 */
public abstract class AbstractNode extends Element3 {

	/** The values set by key, such as the isolation switches. */
	protected final Map<Column2, Object> values = new HashMap<>();

	/** Where the labels, ticks and grid of this node are drawn. */
	protected NodeLayout layout = new NodeLayout();

	/**
	 * setRegistered sets this, and dispose and detach clear it.
	 */
	protected boolean registered;

	/**
	 * Only markStale sets this, and nothing here clears it.
	 */
	protected boolean stale;

	/** The key under which a change of the modified state is told. */
	protected static final Column2 modifiedProperty = new Column2.Key("modified");

	/** The shape that this node is made from, such as the region of a point cloud. */
	protected Element3 sourceShape;

	/** The project that this node is read from and written to. */
	protected ProjectReader context;

	protected float scale = 1f;

	protected AbstractNode() {
		super();
	}

	protected AbstractNode(Application2 application, Viewport viewport) {
		super(application, viewport);
	}

	/**
	 * Set the application and project of this node
	 * @param app - application context
	 * @param project - the project that holds the node
	 */
	public void initialize(Application2 app, ProjectReader project) {
		// A null app keeps the current application, but the project always replaces reader,
		// viewport and context.
		if (app != null) {
			application = app;
		}
		reader = project;
		viewport = project;
		context = project;
	}

	public void setSource(Element3 source) {
		sourceShape = source;
	}

	/**
	 * The element that holds a cell, and the transform of the cell in it
	 * @param cell - a cell of an importer
	 * @return the element and the transform, or null where the cell is held by none
	 */
	public static Pair<Element3, Matrix4> toSegment(BaseElement cell) {
		// This returns null where there is no cell or the cell has no parent.
		if (cell == null || cell.getParentNode() == null) {
			return null;
		}
		// Where the cell has no matrix, a new default Matrix4 is given.
		return new Pair<>(cell.getParentNode(), cell.getMatrix() == null ? new Matrix4() : new Matrix4(cell.getMatrix()));
	}

	/**
	 * Rename this node
	 * @param alias - the new name
	 * @param isFullAlias - true where the name is a full path, not only the last part
	 * @return true if the name changed
	 */
	public boolean setAlias(String alias, boolean isFullAlias) {
		// A null name or the current name changes nothing and fires no change.
		if (alias == null || alias.equals(this.alias)) {
			return false;
		}
		// Without isFullAlias only the part after the last '/' is kept, so "a/b/c" becomes "c". A
		// name without '/' is kept whole.
		this.alias = isFullAlias || alias.lastIndexOf('/') < 0 ? alias : alias.substring(alias.lastIndexOf('/') + 1);
		fireChanged();
		return true;
	}

	/** The transform with which the content of this node is drawn. */
	public Matrix4d getRenderSettings() {
		// A new matrix is made on every call.
		return new Matrix4d(getCombinedTransform());
	}

	public void setTransform(Matrix4 m) {
		setTransform(new Matrix4d(m));
	}

	/** Tells that the transform of this node changed. */
	protected void onTransformChanged() {
		notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale, boolean notify) {
		this.scale = scale;
		if (notify) {
			fireChanged();
		}
	}

	/** The name under which this node is saved by default. */
	public String getDefaultFileName() {
		// Where the alias is null or empty, the name is used.
		return getAlias() == null || getAlias().isEmpty() ? getName() : getAlias();
	}

	/** Writes the values of this node, one "key=value" a line. */
	public void writeData(ExportOptions options) {
		DataOutputStream out = options.getStream();
		try {
			java.util.List<String> lines = toLines();
			// The layout is the line count as an int, then each line in modified UTF-8, which
			// readData reads back in the same order. writeUTF takes at most 65535 encoded bytes a
			// line; a longer line throws, which is logged here.
			out.writeInt(lines.size());
			for (String line : lines) {
				out.writeUTF(line);
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
		}
	}

	/**
	 * Reads the values that {@link #writeData} wrote
	 * @return false where they could not be read
	 */
	public boolean readData(DataInputStream in, String alias, String typeHint) {
		try {
			// A zero or negative count reads no lines.
			int count = in.readInt();
			java.util.List<String> lines = new java.util.ArrayList<>();
			for (int i = 0; i < count; i++) {
				lines.add(in.readUTF());
			}
			fromLines(lines, AppContext.getInstance());
			// The alias is set only after the lines are taken, and only when given. It is set
			// directly, without the '/' trimming or the change event of setAlias.
			if (alias != null) {
				this.alias = alias;
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
			return false;
		}
	}

	/** Updates this node and, with {@code cascadeUp}, the element that holds it. */
	public void update(boolean cascadeUp) {
		update();
		// The holder is updated only where it is an Element3.
		if (cascadeUp && parent instanceof Element3 owner) {
			owner.update();
		}
	}

	/** Takes this node away; {@code notifyParent} tells the project. */
	public void dispose(boolean notifyParent) {
		setRegistered(false);
		// The change is quiet exactly when notifyParent is false.
		notifyChange(ChangeType.ITEM_REMOVED, !notifyParent);
	}

	public void repaint() {
		notifyChange(ChangeType.APPEARANCE_MODIFIED, false);
	}

	public void requestUpdate(ChangeType type, boolean quiet) {
		notifyChange(type, quiet);
	}

	public void firePropertyChange(Column2 key, Object oldValue) {
		fireValueChanged(key, oldValue, true, false, true);
	}

	public void setModified(boolean modified) {
		setDirty(modified);
	}

	/** Whether the points of this node can be extracted. */
	public AccessState getExtractAccess() {
		return isReadOnly() ? AccessState.DISABLED : AccessState.ENABLED;
	}

	public boolean isTransformable() {
		return !isLocked();
	}

	public boolean canMerge() {
		return true;
	}

	public boolean canMirror() {
		return isTransformable();
	}

	public boolean isCloudExportEnabled() {
		return false;
	}

	/** The number of axes that this node spans. */
	public int getDimension() {
		// This gives 3 where the depth is positive and 2 otherwise.
		return depth > 0 ? 3 : 2;
	}

	public boolean hasVertices() {
		return getVertexCount() > 0;
	}

	public boolean hasGeometry() {
		return hasVertices();
	}

	public int getTriangleCount() {
		return 0;
	}

	public int getQuadCount() {
		return 0;
	}

	public int getLineCount() {
		// n vertices make n-1 lines, and no vertices make 0 lines.
		return Math.max(getVertexCount() - 1, 0);
	}

	public int getEdgeCount() {
		// A closed node adds the closing edge: 4 vertices give 4 edges when closed and 3 when
		// open.
		return closed ? getVertexCount() : getLineCount();
	}

	protected boolean isSolid() {
		return closed && filled;
	}

	public BranchGroup createBranchGroup(Appearance2 appearance) {
		return createObject(appearance, this);
	}

	/**
	 * Take the name, transform and bounds of the element that this node is made for
	 * @param parent - the element
	 */
	protected void initFrom(Element3 parent) {
		setParentNode(parent);
		name = parent.getName();
		matrix.set(parent.getMatrix());
		// The bounds object is taken from the parent as it is.
		bounds = parent.getBounds();
	}

	/**
	 * Register this node with the scene, or take it out
	 * @param enable - true to register it
	 */
	public void setRegistered(boolean enable) {
		registered = enable;
		fireChanged();
	}

	public boolean isRegistered() {
		return registered;
	}

	/**
	 * Mark the node as changed, so that it is drawn and saved again
	 * @param quiet - true to tell nobody
	 */
	public void markStale(boolean quiet) {
		stale = true;
		setDirty(true);
		notifyChange(ChangeType.ITEM_MODIFIED, quiet);
	}

	/** Takes this node out of the scene; {@code cancel} when its creation is undone. */
	public void detach(boolean cancel) {
		setRegistered(false);
		// A cancelled creation is removed quietly; otherwise the node is told as modified.
		notifyChange(cancel ? ChangeType.ITEM_REMOVED : ChangeType.ITEM_MODIFIED, cancel);
	}

	@Override
	public Object getValue(Column2 key) {
		// containsKey is used, so a key stored with a null value gives null and not the inherited
		// value.
		return values.containsKey(key) ? values.get(key) : super.getValue(key);
	}

	@Override
	public boolean setValue(Column2 key, Object value, boolean commit) {
		// A read-only node refuses the value, and nothing is stored or told.
		if (isReadOnly()) {
			return false;
		}
		// The old value is read before the put, so the event carries the previous value, possibly
		// an inherited one.
		Object oldValue = getValue(key);
		values.put(key, value);
		// commit both marks the node stale and tells the project; without it, listeners are still
		// told but nothing is marked.
		fireValueChanged(key, oldValue, true, commit, commit);
		return true;
	}

	@Override
	public AccessState getAccess(Column2 key, Object value) {
		return isLocked() || isReadOnly() ? AccessState.READ_ONLY : AccessState.ENABLED;
	}

	/**
	 * Tell of a changed value
	 * @param key - the key of the value
	 * @param oldValue - the value before
	 * @param notify - true to tell the listeners of the key
	 * @param modify - true to mark the node as changed
	 * @param commit - true to tell the project at once
	 */
	public void fireValueChanged(Column2 key, Object oldValue, boolean notify, boolean modify, boolean commit) {
		if (notify) {
			fireValueChanged(key, oldValue);
		}
		if (modify) {
			// The stale mark is quiet unless commit is set.
			markStale(!commit);
		}
	}

	/** Shows or hides the labels, ticks and grid of the layout as the settings say. */
	public void refreshControls() {
		if (layout != null) {
			layout.setLabelsVisible(showLabels(), false);
			layout.setTicksVisible(showTicks(), false);
			layout.setGridVisible(showGrid(), false);
		}
	}

	/**
	 * Tell the node that where it is drawn changed
	 * @param mode - the views that changed
	 * @param pause - true while the change goes on
	 * @param ensure - true to redraw at once
	 */
	public void onChanged(DrawMode2 mode, boolean pause, boolean ensure) {
		if (!pause) {
			// Nothing is told during a pause; afterwards the change is quiet unless ensure is set.
			notifyChange(ChangeType.APPEARANCE_MODIFIED, !ensure);
		}
	}

	public boolean showLabels() {
		return isVisible();
	}

	public boolean showTicks() {
		return isVisible();
	}

	public boolean showGrid() {
		return SettingsManager.showGrid;
	}

	public int getMarginTop() {
		return 0;
	}

	public int getMarginRight() {
		return 0;
	}

	public int getMarginBottom() {
		return 0;
	}

	public int getMarginLeft() {
		return 0;
	}

	/**
	 * Write this node into an export: its type, name and values, one "key=value" a line
	 * @param options - the export options
	 */
	public void attach(ExportOptions options) {
		try {
			// The type id comes before the values. If writing it fails, the values are not
			// written.
			options.getStream().writeInt(getTypeId());
		} catch (IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
			return;
		}
		writeData(options);
	}

	/**
	 * Read a single entry from binary data
	 * @param in - reader
	 * @param entryName - node entry
	 * @param entryData - node entry value
	 * @return read success
	 */
	public boolean readEntry(DataInputStream in, String entryName, String entryData) {
		// A null or empty name is refused and stores nothing.
		if (entryName == null || entryName.isEmpty()) {
			return false;
		}
		properties.put(entryName, entryData);
		return true;
	}

	public boolean applyHandle(TransformHandle handle, Appearance2 appearance) {
		return acceptsHandle(handle, appearance);
	}

	/** The vertex {@code index} of this node, or null where it has none. */
	public Point3f getVertex(int index, boolean useExternal) {
		// A missing point list or an index out of range gives null instead of throwing.
		return points != null && index >= 0 && index < points.size() ? points.get(index) : null;
	}

	/** The geometry of this node; a plain node has none. */
	public GroupBuilder buildGeometry(boolean signedReps, boolean visibleOnly, double excluded, int diffBase, double rhs,
			boolean isBoss, boolean repSelected) {
		return new GroupBuilder(null);
	}

	/** Writes the half sizes of the node. */
	public boolean writeShapeData(ByteBuffer buffer) {
		// This writes three floats of 12 bytes in all, in the order width, depth, height, each
		// halved: a width of 4 writes 2.0. The buffer needs 12 bytes remaining.
		buffer.putFloat((float) width / 2f).putFloat((float) depth / 2f).putFloat((float) height / 2f);
		return true;
	}

	public int getDefaultLayer() {
		// A negative group index gives layer 0.
		return Math.max(groupIndex, 0);
	}

	public boolean isFocusable() {
		return isSelectable();
	}

	public boolean isEnabledInSettings() {
		return true;
	}

	/** The order in which nodes are drawn and listed: lower first. */
	public int getPriority() {
		return 0;
	}

	public boolean supportsExport() {
		return false;
	}

	/**
	 * Where the labels, ticks and grid of a node are drawn, and which of them are shown.
	 */
	public static class NodeLayout {
		private boolean labelsVisible;
		private boolean ticksVisible;
		private boolean gridVisible;
		/**
		 * The margins are kept in the order top, right, bottom, left.
		 */
		private final int[] margins = new int[4];

		public int getMarginTop() {
			return margins[0];
		}

		public int getMarginRight() {
			return margins[1];
		}

		public int getMarginBottom() {
			return margins[2];
		}

		public int getMarginLeft() {
			return margins[3];
		}

		public void setLabelsVisible(boolean visible, boolean ensure) {
			labelsVisible = visible;
		}

		public void setTicksVisible(boolean visible, boolean ensure) {
			ticksVisible = visible;
		}

		public void setGridVisible(boolean visible, boolean ensure) {
			gridVisible = visible;
		}

	}
}
