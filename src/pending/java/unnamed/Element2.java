package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An object of a project that can be selected: a scene element ({@link Element3}), a group of them ({@link BaseState}),
 * or one of the shapes and contents built on it. It holds its name, type, named properties, flags and change state.
 */
public abstract class Element2 extends DataNode implements ModelObject {

	/** The names of the known element types and their labels, as the settings list them. */
	public static String[] names = new String[0];
	public static String[] labels = new String[0];
	public static String defaultName = "";
	public static String[] knownNames = names;

	protected Application2 application;
	protected ProjectReader reader;
	protected Project2 project2;
	protected AxisFrame frame;

	protected DataNode parent;
	protected String name = "";
	protected String type = "";
	protected String label = "";
	protected String description = "";
	protected String code = "";
	protected final Map<String, Object> properties = new HashMap<>();
	private final Set<Style2> styles = EnumSet.noneOf(Style2.class);
	private byte flags;
	protected boolean visible = true;
	protected boolean editable = true;
	protected boolean expanded;
	protected boolean dirty;
	protected boolean flagged;
	protected int changeCount;
	protected int count;
	protected Date created = new Date();
	protected Date modified;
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

	// ---- name, type and texts

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name, boolean notify) {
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

	@Override
	public String getCode() {
		return code;
	}

	public String getCategory() {
		return getText(Keys.CATEGORY);
	}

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
		return getText(key + Keys.UNIT_SUFFIX);
	}

	@Override
	public String getUnitName() {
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
		return value == null ? "" : value.toString();
	}

	@Override
	public Attributes2 getAttributes() {
		Attributes2 attributes = new Attributes2();
		attributes.setName(name);
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			attributes.put(entry.getKey(), entry.getValue());
		}
		return attributes;
	}

	@Override
	public void set(String key, String value, boolean notify) {
		setAttribute(key, value, false);
		if (notify) {
			markChanged(ChangeType.METADATA_SET_MODIFIED, false);
		}
	}

	@Override
	public Attributes2 getParentAttributes() {
		return parent instanceof ModelObject owner ? owner.getAttributes() : new Attributes2();
	}

	/** The transform of this in the frame of its parent; the identity for objects that do not move. */
	@Override
	public Matrix4 getLocalTransform() {
		Matrix4 identity = new Matrix4();
		identity.setIdentity();
		return identity;
	}

	@Override
	public void setTransform(Matrix4d transform) {
		markChanged(ChangeType.MATRIX_MODIFIED, false);
	}

	public String getValueText(String key) {
		return getText(key);
	}

	public void setValue(String value) {
		setName(value, true);
	}

	@Override
	public void setAttribute(String key, Object value, boolean includeChildren) {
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
		return getStateFor(mode) != 0;
	}

	public int getStateFor(int mode) {
		return getCriterionState(Keys.MODE + mode);
	}

	public double getTolerance() {
		Object value = properties.get(Keys.TOLERANCE);
		return value instanceof Number n ? n.doubleValue() : 0.0;
	}

	/** Takes over the values of {@code config}; where {@code snapshot} is set they count as the saved state. */
	public void applyConfig(Attributes2 config, boolean snapshot) {
		for (Map.Entry<Object, Object> entry : config.entrySet()) {
			properties.put(String.valueOf(entry.getKey()), entry.getValue());
		}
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
		return index <= 1 ? frame : null;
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
		flags = (byte) (on ? flags | flag : flags & ~flag);
	}

	public void setFlag(Style2 style, boolean on, boolean notify) {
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
		modified = new Date();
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
			changeCount = 0;
		}
	}

	public void invalidate() {
		markChanged(ChangeType.RECALCULATE_SHAPE, true);
	}

	/** Applies the pending changes; false where there were none. */
	public boolean applyChanges() {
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
		group.addAll(childrenFor(null));
	}

	/** Calls the method {@code method} of this by name; null where this has none. */
	public Object invoke(String method, String[] arguments) {
		return query(method, arguments);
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
		return new ArrayList<>();
	}

	@Override
	public long getLength() {
		return 0;
	}

	@Override
	protected boolean hasUin(String uin, boolean searchChildren) {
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
	}
}
