package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.util.Pair;

/**
 * A group of a project: it holds elements ({@link Element3}) and other groups, and the state that its file, its share
 * and its editors keep about it (dates, author, response of the last share, lock).
 */
public class BaseState extends Element2 {

	protected final List<Element2> children = new ArrayList<>();
	protected final Matrix4 baseMatrix = new Matrix4();
	private Command command;
	private TreeLoader loader;
	private Response response = Response.NONE;
	private FileResult result;
	private final List<Pair> pairs = new ArrayList<>();
	private Pair selectedPair;
	private String notes = "";
	private String statusText;
	private int order;
	private double weight;
	private long counter;
	private boolean editing;
	private String[] password;
	NodeLike group;
	/** The saved session that this was read from; none where it was not read from one. */
	byte[] saved = new byte[0];

	public BaseState() {
		// The base matrix starts as identity.
		baseMatrix.setIdentity();
	}

	public BaseState(Application2 application) {
		this();
		this.application = application;
	}

	/** A group held by {@code parent}. */
	public BaseState(BaseState parent) {
		this(parent.application);
		this.reader = parent.reader;
		// addChild sets this group's parent and marks the parent changed.
		parent.addChild(this);
	}

	/** A saved session read from {@code stream}, its sequences as {@link Session#write} writes them, for {@link Session#load}. */
	public BaseState(InputStream stream) throws IOException {
		this();
		// The whole stream is read into memory. The stream is not closed here.
		saved = stream.readAllBytes();
	}

	/** A group that holds the values of {@code attributes}: a row of the records table. */
	public static BaseState fromAttributes(Attributes2 attributes) {
		BaseState state = new BaseState();
		for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
			// Keys become strings. The name is then taken from the "name" value, "" where absent,
			// and that value also stays among the properties.
			state.properties.put(String.valueOf(entry.getKey()), entry.getValue());
		}
		state.name = attributes.getString("name", "");
		return state;
	}

	/** The elements that {@code root} holds, at any depth. */
	public static List<Element3> flatten(Action2 root) {
		List<Element3> result = new ArrayList<>();
		Object node = root;
		// Only a BaseState or Element3 root contributes, and any other Action2 gives an empty
		// list. A BaseState root itself is left out.
		if (node instanceof BaseState state) {
			state.forEachElement(result::add);
		} else if (node instanceof Element3 element) {
			result.add(element);
		}
		return result;
	}

	/** Reads the header of a group: a count of values, then each as a key and a text. */
	public static Attributes2 readHeader(CacheReader input, String description, String format) throws IOException {
		Attributes2 header = new Attributes2();
		header.setName(description);
		// Format: an int count, then that many UTF key and value pairs. A count of zero or less
		// reads no values.
		int count = input.readInt();
		for (int i = 0; i < count; i++) {
			header.put(input.readUTF(), input.readUTF());
		}
		return header;
	}

	/**
	 * Reads a scene of the format whose two tags are read already: its elements up to the end of the input, into a
	 * new group named {@code name} (the description where null) under {@code root} that holds {@code parent} where
	 * given, or straight into {@code root} where the scene is no container.
	 *
	 * @return the state of the group that holds the elements read
	 */
	public static BaseState readScene(CacheReader input, String description, String format, BaseState parent,
			String name, String tag, Color color, Document3 root, boolean importChildren, boolean exclusive,
			boolean isContainer, Path targetPath, geometry.Matrix matrix, ImportFlags flags, File sourceFile,
			Map<String, List<ZipEntryRef>> zipIndex, ProgressListener options, Attributes2 context, long[] timings,
			PropertyBag counts, java.util.concurrent.atomic.AtomicInteger loaded,
			java.util.concurrent.atomic.AtomicInteger failed, ReadContext readContext) throws IOException {
		// When isContainer is false, elements go straight into root, and parent, name, tag and
		// color are not used.
		Document3 group = isContainer ? Document3.create(parent, null, Application2.getApplication(),
				name != null ? name : description, tag, color, root, true, importChildren) : root;
		while (input.available() > 0) {
			// The count is raised before each attempt, so it includes the node at which loading
			// stops.
			readContext.count++;
			if (TreeLoader.loadNode(input, description, format, targetPath, matrix, flags, sourceFile, zipIndex,
					importChildren, exclusive, group, group.getReader(), new java.util.HashMap<>(), null,
					new PropertyBag(), options, timings, counts, loaded, failed) == null) {
				// Reading stops at the end of the input or at the first node that loadNode returns
				// null for.
				break;
			}
		}
		return group.getState();
	}

	// ---- the children

	public void addChild(Element2 child) {
		// Null and duplicate children are ignored; contains is linear and uses equals.
		if (child != null && !children.contains(child)) {
			children.add(child);
			child.setParentNode(this);
			markChanged(ChangeType.GROUP_ADDED, false);
		}
	}

	public void addChild(Element2 child, boolean notify) {
		addChild(child);
		if (notify) {
			// With notify, GROUP_MODIFIED fires even when the child was already there, after any
			// GROUP_ADDED from addChild.
			markChanged(ChangeType.GROUP_MODIFIED, false);
		}
	}

	/** Puts {@code child} first among the children of this. */
	public void insert(Element2 child, boolean notify) {
		addChild(child, notify);
		// Removing and re-adding at 0 also moves a child that was already held: [a, b] with b
		// inserted gives [b, a].
		children.remove(child);
		children.add(0, child);
	}

	public void add(Element3 element) {
		addChild(element);
	}

	public void addElement(Element3 element) {
		addChild(element);
	}

	/** The elements that this holds directly. */
	public List<Element3> getChildren() {
		// Only Element3 children are listed, so the size can be less than getChildCount.
		List<Element3> elements = new ArrayList<>();
		forEachChild(elements::add);
		return elements;
	}

	public int getChildCount() {
		return children.size();
	}

	public Element2 get(int index) {
		return children.get(index);
	}

	@Override
	public int getCount() {
		return children.size();
	}

	public int countItems() {
		int[] count = { 0 };
		// Counts elements and groups at any depth, not this group.
		visitNodes(item -> count[0]++);
		return count[0];
	}

	/** All that this holds, elements and groups, at any depth. */
	public Contents getContents() {
		return new Contents();
	}

	/** The elements and groups that a group holds, at any depth. */
	public final class Contents {

		public void forEachItem(Consumer<? super Element2> action) {
			visitNodes(action);
		}
	}

	/** The first selected one of the elements and groups that this holds directly, or null. */
	@Override
	public Action2 getSelectedAction() {
		// Only direct children are searched.
		for (Element2 child : children) {
			if (child.isSelected()) {
				return child;
			}
		}
		return null;
	}

	/** The descriptive text of the state, its notes, as the importers fill it. */
	public Metadata getMetadata() {
		return new Metadata();
	}

	/** The notes of a state. */
	public final class Metadata {

		public void setText(String text) {
			// A null text is stored as "".
			notes = text != null ? text : "";
		}
	}

	/** Puts group {@code from} with its items under group {@code to}; {@code notify} tells of the move. */
	public void reparent(Document3 from, Document3 to, boolean notify) {
		from.moveTo(to);
		if (notify) {
			to.getState().notifyChange(ChangeType.ITEM_GROUP_MODIFIED, false, Scope.globally);
		}
	}

	/** Calls {@code action} for each element that this holds directly. */
	public void forEachChild(Consumer<? super Element3> action) {
		// Iterating a copy lets the action add or remove children without a
		// ConcurrentModificationException. Such changes are not seen in this pass.
		for (Element2 child : new ArrayList<>(children)) {
			if (child instanceof Element3 element) {
				action.accept(element);
			}
		}
	}

	/** Calls {@code action} for each element that this holds, at any depth. */
	public void forEachElement(Consumer<? super Element3> action) {
		for (Element2 child : new ArrayList<>(children)) {
			if (child instanceof Element3 element) {
				action.accept(element);
			} else if (child instanceof BaseState state) {
				// The search recurses into groups, but the groups themselves are not passed to the
				// action.
				state.forEachElement(action);
			}
		}
	}

	public Stream<Element3> elementStream() {
		List<Element3> elements = new ArrayList<>();
		forEachElement(elements::add);
		return elements.stream();
	}

	/** The first group below this, at any depth where {@code deep}; null where there is none. */
	public BaseState findState(boolean deep) {
		// Direct child groups are tried first; only then does it descend depth-first into each
		// child in order.
		for (Element2 child : children) {
			if (child instanceof BaseState state) {
				return state;
			}
		}
		if (deep) {
			for (Element2 child : children) {
				BaseState found = child instanceof BaseState state ? state.findState(true) : null;
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Adds a new default group to this and gives it. */
	public BaseState createDefault() {
		BaseState state = new DefaultNode();
		state.application = application;
		state.reader = reader;
		// Passing true fires GROUP_MODIFIED after GROUP_ADDED.
		addChild(state, true);
		return state;
	}

	public void collect(Consumer<? super Element3> action) {
		forEachElement(action);
	}

	/** Calls {@code action} for each group that this holds, at any depth. */
	public void forEachItem(Consumer<? super BaseState> action) {
		for (Element2 child : new ArrayList<>(children)) {
			if (child instanceof BaseState state) {
				// Pre-order: a group is passed before the groups it holds.
				action.accept(state);
				state.forEachItem(action);
			}
		}
	}

	/** Calls {@code action} for each element and group that this holds, at any depth. */
	public void visitNodes(Consumer<? super Element2> action) {
		for (Element2 child : new ArrayList<>(children)) {
			action.accept(child);
			if (child instanceof BaseState state) {
				state.visitNodes(action);
			}
		}
	}

	@Override
	public BaseState getParent() {
		// A parent that is not a BaseState gives null here, so getOwner treats such a group as a
		// top group even though isRoot is false.
		return parent instanceof BaseState s ? s : null;
	}

	public BaseState getParentGroup() {
		return getParent();
	}

	/** The group that holds this one, or this one where it is a top group. */
	public BaseState getOwner() {
		return getParent() != null ? getParent() : this;
	}

	/**
	 * The group named {@code name} directly under this one; where there is none, a new one is made and put at
	 * {@code index} among the children.
	 */
	public BaseState obtainGroup(String name, int index) {
		for (Element2 child : children) {
			// The first match in order wins. A null name throws a NullPointerException.
			if (child instanceof BaseState group && name.equals(group.getName())) {
				return group;
			}
		}
		BaseState group = new BaseState(this);
		group.setName(name, false);
		children.remove(group);
		// The constructor already appended the group, so it is moved to the index clamped into [0,
		// size]. With three others, 10 puts it last and -1 puts it first.
		children.add(Math.min(Math.max(index, 0), children.size()), group);
		return group;
	}

	public BaseState getOwnerPoint() {
		return getParent();
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isContainer() {
		return true;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	@Override
	public boolean isExpandable() {
		return !children.isEmpty();
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	/** Whether this may be merged into another group: it holds no groups. */
	public boolean isMergeable() {
		// A group holding only elements, or nothing, is mergeable.
		return children.stream().noneMatch(BaseState.class::isInstance);
	}

	@Override
	public BoundingBox2 getBounds() {
		BoundingBox2 box = new BoundingBox2();
		forEachElement(element -> {
			// Invalid bounds are skipped. With none valid, the box stays as the BoundingBox2
			// constructor made it.
			if (BoundingBox2.isValid(element.getBounds())) {
				box.include(element.getBounds());
			}
		});
		return box;
	}

	/** Empties this. */
	public void reset() {
		for (Element2 child : children) {
			// Children are detached before the list is cleared. GROUPS_REMOVED fires even when
			// there were none.
			child.setParentNode(null);
		}
		children.clear();
		markChanged(ChangeType.GROUPS_REMOVED, false);
	}

	// ---- the project

	/** The application that the state belongs to. */
	public AppContext getContext() {
		return getApplication();
	}

	public ProjectReader getProjectReader() {
		return getProject();
	}

	@Override
	public ProjectReader getProject() {
		// The reader is inherited from the nearest ancestor that has one, and is null when none
		// does.
		if (reader == null && getParent() != null) {
			return getParent().getProject();
		}
		return reader;
	}

	/** The project of this group adds the elements exported into it. */
	@Override
	public ProjectReader getHandler() {
		return getProject();
	}

	@Override
	public ProjectReader getViewport() {
		return getProject();
	}

	/** The bounds of what this group holds, as a selection. */
	public BoundingBox2 getSelection() {
		return getBounds();
	}

	/** The document that holds this group. */
	public Document3 getParentModel() {
		return getDocument();
	}

	public Document3 getRoot() {
		return getDocument();
	}

	/** The document (group) whose state this is, or null. */
	public NodeLike getGroup() {
		return group;
	}

	/** The document read for this group, which a new revision of its file takes over; null where there is none. */
	public Document2 getCache() {
		return group instanceof Document2 document ? document : null;
	}

	/** The node of the tree that new items of this state hang under: this group. */
	public BaseState getStateHandle() {
		return this;
	}

	/** The top folder of the project of this state, under which new documents go. */
	public Document3 getRootFolder() {
		return getDocument();
	}

	public Document3 getDocument() {
		// Null when no project is found.
		return getProject() != null ? getProject().getDocument() : null;
	}

	/** This group as a tree node: a named property of it, followed along the path by the getters of its values. */
	public TreeNode2 getTreeNode() {
		// With no path the property itself is returned. Otherwise the path is joined with dots, so
		// ["a", "b"] resolves "a.b" against the property.
		return (name, path) -> path.length == 0 ? getProperty(name)
				: Binder.resolve(String.join(".", path), getProperty(name));
	}

	public void setLoader(TreeLoader loader) {
		this.loader = loader;
	}

	public Command getCommand() {
		return command;
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	public void attachHeader(Command header) {
		setCommand(header);
		// This links both ways: the group to its header and the header to this group.
		header.state = this;
	}

	// ---- values

	@Override
	public String getValue(String key) {
		Object value = properties.get(key);
		return value == null ? null : value.toString();
	}

	public void set(String key, Object value, boolean notify) {
		// The attribute is set without its own notice; only notify fires a change here.
		setAttribute(key, value, false);
		if (notify) {
			markChanged(ChangeType.METADATA_SET_MODIFIED, false);
		}
	}

	public void setValue(Column2 key, Object value) {
		setValue(key, value, true);
	}

	public void setLabel(String label, boolean notify) {
		// A null label is stored as "".
		this.label = label == null ? "" : label;
		if (notify) {
			markChanged(ChangeType.NAME_MODIFIED, false);
		}
	}

	/** Keeps where the state's data came from. */
	public void setSource(SourceInfo source, boolean notify) {
		set("source", source, notify);
	}

	public void setColor(Color color) {
		this.color = color;
		markChanged(ChangeType.APPEARANCE_MODIFIED, false);
	}

	public void setFileName(String fileName) {
		set(ItemKeys.TITLE, fileName, false);
	}

	public String getNotes() {
		return notes;
	}

	public Color getColor() {
		return color;
	}

	public int getOrder() {
		return order;
	}

	public double getWeight() {
		return weight;
	}

	public String getStatusText() {
		return statusText;
	}

	public Path getFilePath() {
		String path = getText(ItemKeys.PATH);
		// An empty PATH text gives null.
		return path.isEmpty() ? null : Paths.get(path);
	}

	public File getExportDir() {
		Path path = getFilePath();
		// With no path, or no parent directory, the current directory "." is used.
		return path != null && path.getParent() != null ? path.getParent().toFile() : new File(".");
	}

	@Override
	public long getLength() {
		return countItems();
	}

	/** Numbers this group and those it holds from {@code counter}, {@code step} apart. */
	public void setCounter(AtomicLong counter, int step) {
		// Example: a counter at 10 with step 2 and one subgroup gives this group 10 and the
		// subgroup 12, leaving the counter at 14. Elements are not numbered.
		this.counter = counter.getAndAdd(step);
		forEachItem(state -> state.counter = counter.getAndAdd(step));
	}

	// ---- dates

	public Date getCreated() {
		return created;
	}

	public Date getCreationDate() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getModified() {
		return modified;
	}

	public Date getLastModified() {
		// Falls back to the creation date when no modification was recorded.
		return modified != null ? modified : created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void stamp(Date date, boolean notify) {
		setModified(date, notify);
	}

	/** Whether nothing changed since this was last saved. */
	public boolean isUpToDate() {
		return !dirty;
	}

	// ---- state of the share and the editors

	public Response getResponse() {
		return response;
	}

	public void setResponse(Response response, boolean notify) {
		this.response = response;
		if (notify) {
			markChanged(ChangeType.GROUP_MODIFIED_LIGHT, false);
		}
	}

	/** Takes the answer of a share and the result that it leads to. */
	public void apply(Response response, FileResult result) {
		// Both values are set without firing a change, unlike setResponse with notify.
		this.response = response;
		this.result = result;
	}

	public FileResult getResult() {
		return result;
	}

	public void apply(ChangeType type, boolean quiet) {
		markChanged(type, quiet);
	}

	public void notifyChange(ChangeType type, boolean quiet, Scope scope) {
		markChanged(type, quiet);
		// Globally, the change climbs through each BaseState parent, and each one marks it.
		if (scope == Scope.globally && getParent() != null) {
			getParent().notifyChange(type, quiet, scope);
		}
	}

	public void refreshView() {
		refresh();
	}

	public void updateDisplay() {
		markChanged(ChangeType.APPEARANCE_MODIFIED, true);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean isReadOnly() {
		return locked || super.isReadOnly();
	}

	/** Whether the current user holds the permission of number {@code level}: 0 read, 1 write. */
	public boolean hasPermission(int level) {
		// Level 0 is always granted. Any other level needs the group unlocked and no password set,
		// since && binds before ||.
		return level == 0 || !locked && password == null;
	}

	/** Opens a group that a password protects. */
	public void unlock(String[] password) {
		this.password = null;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public boolean isEnabled() {
		return isVisible() && !locked;
	}

	public boolean isActive() {
		return isVisible();
	}

	public boolean isDeletable() {
		return isEditable() && !locked;
	}

	public boolean isHidden() {
		return !isVisible();
	}

	public boolean supportsTransparency() {
		return true;
	}

	public void setSelected(boolean selected, boolean notify) {
		this.selected = selected;
		if (notify) {
			updateDisplay();
		}
	}

	// ---- pairs

	public List<Pair> getPairs() {
		return pairs;
	}

	public Pair getSelectedPair() {
		return selectedPair;
	}

	/** The value of the pair chosen for this group (see {@link PairSelectDialog}); null where none is. */
	public Object getSelectedValue() {
		return selectedPair != null ? selectedPair.getValue() : null;
	}

	public void setSelectedPair(Pair pair) {
		this.selectedPair = pair;
	}

	// ---- transform

	public Matrix4 getBaseMatrix() {
		return baseMatrix;
	}

	public Matrix4 getTransform() {
		return baseMatrix;
	}

	@Override
	public Matrix4 getLocalTransform() {
		// A copy is returned, whereas getTransform and getBaseMatrix return the live matrix.
		return new Matrix4(baseMatrix);
	}

	@Override
	public void setTransform(Matrix4d transform) {
		// The value is copied into the existing matrix, so references from getBaseMatrix see it.
		baseMatrix.set(new Matrix4(transform));
		markChanged(ChangeType.MATRIX_MODIFIED, false);
	}
}
