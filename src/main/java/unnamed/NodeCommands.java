package unnamed;

import geometry.Matrix;
import geometry.ZoneInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * A node of the tree of a site: a page (a plan, with its background image) or a group of pages. It has a title, values
 * under named keys, the altitudes of its level, tags, a comment and extra paths, the zone of the site that it covers,
 * the cameras placed on it and the settings of its view. A node can take its settings from its parent and give them
 * back; the observers of a property hear when its value changes.
 */
public class NodeCommands implements Command2, NodeLike {
	/**
	 * The counter is shared by all nodes, so each node gets a distinct id in creation order, even
	 * across threads.
	 */
	private static final AtomicInteger ids = new AtomicInteger();

	private final int id = ids.incrementAndGet();
	private final Map<String, Object> values = new HashMap<>();
	private final Map<NodeProperty, List<Observer>> observers = new EnumMap<>(NodeProperty.class);
	/**
	 * Copy-on-write lists let the tree be walked while children or cameras are added, without a
	 * concurrent-modification failure.
	 */
	private final List<NodeCommands> children = new CopyOnWriteArrayList<>();
	private final List<Camera> cameras = new CopyOnWriteArrayList<>();
	private final List<String> extraPaths = new ArrayList<>();
	private AppContext context;
	private NodeCommands parentNode;
	private String title = "";
	private ImagePage page;
	private Path baseDir;
	private Viewport key;
	private ViewSettings viewSettings = ViewSettings.getInstance();
	private ZoneInfo zone = new ZoneInfo();
	private ArrayList<String> tags = new ArrayList<>();
	private String extra = "";
	private String comment = "";
	private double defaultAltitude;
	private double currentAltitude;
	private Date created = new Date();
	private boolean compliant;
	private boolean dirty;
	/** Whether the settings of the node agree with those of its parent, as last checked. */
	protected boolean parentCompliant = true;

	public NodeCommands() {
	}

	public NodeCommands(AppContext context, String title, ImagePage page) {
		this.context = context;
		this.title = title;
		this.page = page;
	}

	/** A node under the given one, with its settings. */
	public NodeCommands(NodeCommands parent) {
		// The new node is not put in the parent's children; addChild does that.
		this.parentNode = parent;
		this.context = parent.context;
		copySettingsFrom(parent);
	}

	/** Takes the settings of the other node: its values, altitudes, tags, comment, extra text, page and view. */
	public void copySettingsFrom(NodeCommands other) {
		// The map and the tag list are new, so adding or removing a key or tag on one node does
		// not reach the other. The view settings object stays shared.
		values.clear();
		values.putAll(other.values);
		defaultAltitude = other.defaultAltitude;
		currentAltitude = other.currentAltitude;
		tags = new ArrayList<>(other.tags);
		comment = other.comment;
		extra = other.extra;
		page = other.page == null ? null : ImagePage.copyOf(other.page);
		baseDir = other.baseDir;
		viewSettings = other.viewSettings;
		// The node gets a zone of its own, because translate changes a zone in place.
		zone = new ZoneInfo();
		zone.set(other.zone);
	}

	// ---- identity

	public int getId() {
		return id;
	}

	public String getName() {
		return title;
	}

	public String getLabel() {
		return title;
	}

	public boolean hasName(String value) {
		return title.equalsIgnoreCase(value);
	}

	public void rename(String name, boolean includeChildren) {
		// With includeChildren, every node below gets this same title.
		title = name;
		setDirty(true);
		if (includeChildren)
			for (NodeCommands child : children)
				child.rename(name, true);
	}

	/** Whether the node shows the same page with the same settings as the other. */
	public boolean isSameAs(NodeCommands reference) {
		// Only the title, the values and the page's file name are compared.
		return reference != null && title.equals(reference.title) && values.equals(reference.values)
				&& Objects.equals(getFileName(), reference.getFileName());
	}

	public boolean matchesDate(Date fileDate) {
		// This is an exact match of the creation time, to the millisecond.
		return created.equals(fileDate);
	}

	// ---- the tree

	public List<NodeCommands> getChildren() {
		return children;
	}

	public void addChild(NodeCommands child) {
		// Only this node's list gains the child. It is not removed from any other list it is in.
		child.parentNode = this;
		children.add(child);
	}

	/** @return the node of a report tree that carries this node; counted when {@code expandTree} is set */
	public DocumentNode toDocumentNode(boolean expandTree) {
		return createMenu(expandTree);
	}

	/** Calls the visitor for each child until it answers false. */
	public void visitChildren(Predicate<NodeCommands> visitor) {
		for (NodeCommands child : children)
			if (!visitor.test(child))
				return;
	}

	/** Calls {@code visitor} on this node and on those below it, depth first, until it answers false; false then. */
	public boolean visit(Predicate<NodeCommands> visitor) {
		// The walk is pre-order: a node is tested before its children, and a false anywhere stops
		// the whole walk.
		if (!visitor.test(this)) {
			return false;
		}
		for (NodeCommands child : children) {
			if (!child.visit(visitor)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes this node and those below it to {@code file} as comma separated values, a line a node: its title, its
	 * altitudes and its comment; a failure is reported on {@code attempt}. Only CSV is written, whatever {@code format}.
	 */
	public boolean exportNodes(ExportFormat format, Path file, AttemptEvent attempt) {
		List<String> lines = new ArrayList<>();
		// This writes one line per node in visit order. For example, title "Level 1", altitudes
		// 0.0 and 3.5 and comment "north, east" give: Level 1,0.0,3.5,"north, east".
		visit(node -> lines.add(String.join(",", csvField(node.title), String.valueOf(node.defaultAltitude),
				String.valueOf(node.currentAltitude), csvField(node.comment))));
		try {
			// An existing file is overwritten.
			Files.write(file, lines, StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			attempt.exception(e);
			return false;
		}
	}

	/** The text as one CSV field: quoted, its quotes doubled, where it holds a comma, a quote or a line break. */
	private static String csvField(String text) {
		// A null text becomes the word null.
		String field = String.valueOf(text);
		// (?s) lets the match span line breaks. For example, say "hi" becomes "say ""hi""" with
		// outer quotes.
		return field.matches("(?s).*[,\"\r\n].*") ? "\"" + field.replace("\"", "\"\"") + "\"" : field;
	}

	/** The node, this one or one below it, whose page is read from {@code file}; null where there is none. */
	public NodeCommands find(Path file) {
		// The result is held in an array so the lambda can set it.
		NodeCommands[] found = { null };
		visit(node -> {
			// The first match in depth-first order wins, since the walk stops once found is set.
			if (file != null && node.page != null && file.equals(node.page.getFilePath()))
				found[0] = node;
			return found[0] == null;
		});
		return found[0];
	}

	/** The page that holds the node: the node itself or the nearest parent with a background image. */
	public NodeCommands getPageNode() {
		// This walks up to the nearest node with an image. Where none has one, the node itself is
		// returned.
		for (NodeCommands node = this; node != null; node = node.parentNode)
			if (node.hasBackgroundImage())
				return node;
		return this;
	}

	/** Whether the node may be deleted: all but the root may. */
	public boolean isRemovable() {
		return parentNode != null;
	}

	public boolean contains(NodeElement value) {
		return children.contains(value) || cameras.contains(value);
	}

	/** Gives the parent the settings of this node; a node without one makes nothing. */
	public boolean applyToParent() {
		if (parentNode == null)
			return false;
		// This overwrites every setting of the parent, and marks this node, not the parent,
		// unchanged.
		parentNode.copySettingsFrom(this);
		setDirty(false);
		return true;
	}

	/** @return the menu of the commands on this node */
	public CommandMenu getCommandMenu() {
		return new CommandMenu();
	}

	public boolean applyFromParent() {
		if (parentNode == null)
			return false;
		copySettingsFrom(parentNode);
		setDirty(false);
		return true;
	}

	/** Takes the settings of the parent again, dropping the changes made here. */
	public void restore() {
		applyFromParent();
	}

	public boolean isCompliantWith(NodeCommands other) {
		// Only the default altitude and the page's file name count.
		return defaultAltitude == other.defaultAltitude && Objects.equals(getFileName(), other.getFileName());
	}

	public boolean isParentCompliant() {
		// The result is kept in parentCompliant. A root always counts as compliant.
		parentCompliant = parentNode == null || isCompliantWith(parentNode);
		return parentCompliant;
	}

	public void setCompliant(boolean compliant) {
		this.compliant = compliant;
	}

	/** Marks the settings of the node as checked: they hold for the node and are compared with the parent's. */
	public void applyCalibration() {
		compliant = true;
		isParentCompliant();
	}

	// ---- values

	@Override
	public Object getValue(Column2 key) {
		// Values are stored by column name, so two columns with one name share a value.
		return values.get(key.getName());
	}

	@Override
	public boolean setValue(Column2 key, Object value, boolean includeChildren) {
		// Observers of this node get its own old value, while each child fires with its own.
		Object old = values.put(key.getName(), value);
		if (includeChildren)
			for (NodeCommands child : children)
				child.setValue(key, value, true);
		// Children are set and notified before this node's observers hear.
		fireValueChanged(key, old, includeChildren);
		return true;
	}

	/** Sets the value of the calibration property, without telling the observers. */
	public void assignValue(CalibrationProperty property, Object value) {
		// The value is stored under the enum name, which is the key getValue reads through a
		// column of that name.
		values.put(property.name(), value);
	}

	/** Tells the observers of the property that the key names, and marks the node changed. */
	public void fireValueChanged(Column2 key, Object old, boolean includeChildren) {
		setDirty(true);
		// An observer hears only where the column's hasName accepts the property's name.
		for (Map.Entry<NodeProperty, List<Observer>> e : observers.entrySet())
			if (key.hasName(e.getKey().name()))
				for (Observer observer : e.getValue())
					observer.update(null, old);
	}

	public void addPropertyObserver(NodeProperty property, Observer observer) {
		// Copy-on-write lists let an observer remove itself while it is being notified.
		observers.computeIfAbsent(property, p -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public void removePropertyObserver(NodeProperty property, Observer observer) {
		List<Observer> list = observers.get(property);
		if (list != null)
			list.remove(observer);
	}

	/** Tells all observers that the node changed. */
	public void refresh() {
		for (List<Observer> list : observers.values())
			for (Observer observer : list)
				observer.update(null, this);
	}

	public void update() {
		refresh();
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setExtra(String extra) {
		this.extra = extra;
		setDirty(true);
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
		setDirty(true);
	}

	public void setComment(String comment) {
		this.comment = comment;
		setDirty(true);
	}

	/** Adds a path in which the pages look for their files, here (where asked) and in all children. */
	public void addExtraPath(String path, boolean includeThisLevel) {
		// A path is kept once per node. Children always take it, whatever includeThisLevel says.
		if (includeThisLevel && !extraPaths.contains(path))
			extraPaths.add(path);
		for (NodeCommands child : children)
			child.addExtraPath(path, true);
	}

	// ---- altitudes: kept in metres

	public double fromMetres(double metres) {
		// Altitudes are kept in metres, so the input comes back unchanged.
		return metres;
	}

	public void setDefaultAltitude(double altitude, boolean includeChildren) {
		defaultAltitude = altitude;
		setDirty(true);
		if (includeChildren)
			for (NodeCommands child : children)
				child.setDefaultAltitude(altitude, true);
	}

	public void setCurrentAltitude(double altitude, boolean includeChildren) {
		currentAltitude = altitude;
		setDirty(true);
		if (includeChildren)
			for (NodeCommands child : children)
				child.setCurrentAltitude(altitude, true);
	}

	public double getElevation() {
		return currentAltitude;
	}

	// ---- the zone of the site

	public void applyZone(ZoneInfo zone) {
		this.zone = zone;
		setDirty(true);
	}

	/** Moves the zone by the offsets (top along y, left along x, bottom along z). */
	public boolean translate(float top, float left, float bottom, boolean includeChildren) {
		// The zone is changed in place, which is why copySettingsFrom gives each node a zone of
		// its own.
		zone.m03 += left;
		zone.m13 += top;
		zone.m23 += bottom;
		setDirty(true);
		if (includeChildren)
			for (NodeCommands child : children)
				child.translate(top, left, bottom, true);
		return true;
	}

	/** The zone of the node turned by the table's rotation. */
	public ZoneInfo pickZone(Matrix table, Attributes2 zoneAttributes, boolean singleSelectionOnly,
			boolean powerShiftHeldDown, boolean skipEmptyAreas) {
		ZoneInfo picked = new ZoneInfo();
		picked.set(zone);
		// A null table leaves the zone unturned. The result is always a new zone, never the node's
		// own.
		if (table != null) {
			ZoneInfo rotation = new ZoneInfo();
			rotation.set(table);
			picked.mul(rotation, picked);
		}
		return picked;
	}

	/** The target of the commands on the node seen from the camera; a plain node has none of its own. */
	protected CommandTarget targetFor(Camera camera) {
		return null;
	}

	// ---- page, files and view

	/** The background image of the page, or {@code null} for a group. */
	public ImagePage getBackgroundImage() {
		return page;
	}

	public boolean hasBackgroundImage() {
		return page != null;
	}

	public FeatureKind getKind() {
		// Only nodes with a page have a kind; groups give null.
		return page != null ? FeatureKind.KEYPLAN : null;
	}

	/** Whether the node shows a 3D scene: it is bound to a viewport. */
	public boolean hasScene() {
		return key != null;
	}

	public Viewport getKey() {
		return key;
	}

	/** @return the project of the node's scene, or of its parent's; null where it has none */
	public ProjectReader getProject() {
		// A viewport that is itself a project is used. Otherwise the search goes on up the
		// parents.
		if (key instanceof ProjectReader) {
			return (ProjectReader) key;
		}
		return parentNode != null ? parentNode.getProject() : null;
	}

	/** @return the site of the node's project, or null where it has no project */
	public ImportState getSite() {
		ProjectReader project = getProject();
		return project != null ? project.getSite() : null;
	}

	public void setKey(Viewport key) {
		this.key = key;
	}

	/**
	 * Ties the model that the application shows to {@code viewport}: the node that stands for its site (the root of
	 * the model where none does) takes it as its key, and the observers of the node hear of it.
	 */
	public static void synchronize(Viewport viewport) {
		NodeCommands node = new ImportState(viewport).getRootNode();
		// This falls back to the application's anchor node where the site has no root node and an
		// application context exists.
		if (node == null && AppContext.getInstance() != null) {
			node = AppContext.getInstance().getAnchorNode();
		}
		if (node != null) {
			node.setKey(viewport);
			node.refresh();
		}
	}

	public String getFileName() {
		return page != null ? page.getFileName() : null;
	}

	/** The folder against which the relative paths of the pages resolve. */
	public Path getBaseDir() {
		// The base folder is derived once from the page's file and then kept. copySettingsFrom
		// also passes it on.
		if (baseDir == null && page != null && page.getFilePath() != null)
			baseDir = page.getFilePath().toAbsolutePath().getParent();
		return baseDir;
	}

	public Path getDirectory() {
		return getBaseDir();
	}

	/** The path of a published or locally stored page file, under the base folder. */
	public Path resolve(Path path, StorageState state) {
		Path base = getBaseDir();
		// Null and absolute paths come back as they are, as does every path while no base folder
		// is known. For example, base /data/site and plans/a.png give /data/site/plans/a.png.
		return path == null || base == null || path.isAbsolute() ? path : base.resolve(path);
	}

	public ViewSettings getViewSettings() {
		return viewSettings;
	}

	public List<Camera> getCameras() {
		return cameras;
	}

	@Override
	public String toString() {
		return title;
	}
}
