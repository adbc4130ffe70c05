package unnamed;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Positionable;
import geometry.Vector3;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jogamp.java3d.BoundingBox;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Switch;
import org.jogamp.vecmath.Point3i;

/**
 * The 3D objects of one project: a branch of the scene graph that holds one object per element, built
 * with {@link SceneGraphUtil#createObject(Element3, Appearance2)} and rebuilt when the element changes.
 */
public class ProjectScene {

	private final Viewport project;

	private final SceneManager manager;

	private final BranchGroup group;

	/** Shows all objects, or none while the scene is hidden. */
	private final Switch content = new Switch(Switch.CHILD_ALL);

	private final Map<Element3, BranchGroup> nodeMap = new LinkedHashMap<>();

	/** Elements whose objects are to be rebuilt on the next {@link #tick()}. */
	private final Set<Element3> pending = new LinkedHashSet<>();

	private final Set<Element3> highlighted = new HashSet<>();

	/** The elements of the objects shown over the scene to mark a place ({@link #addObject}). */
	private final Set<Element3> marks = new HashSet<>();

	private final Set<Viewport> changing = new HashSet<>();

	private final List<Element3> selection = new ArrayList<>();

	private final List<Element3> hovered = new ArrayList<>();

	private final Point32 offset = new Point32();

	private List<Quality> quality = new ArrayList<>();

	private List<Integer> flags = new ArrayList<>();

	private boolean visible = true;

	private boolean updated = false;

	private int viewportX, viewportY;

	public ProjectScene(Viewport project, SceneManager manager) {
		this.project = project;
		this.manager = manager;
		group = SceneGraphUtil.createBranchGroup(String.valueOf(project), true);
		// Once the branch is live, Java 3D allows setWhichChild, addChild and the detach of a
		// child only with these capabilities. setVisible, rebuild and remove depend on them.
		content.setCapability(Switch.ALLOW_SWITCH_WRITE);
		content.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		content.setCapability(Group.ALLOW_CHILDREN_WRITE);
		// Every object goes under the switch, so hiding the switch hides them all.
		group.addChild(content);
	}

	public BranchGroup getGroup() {
		return group;
	}

	/** The origin of the scene's coordinates in the project. */
	public Point32 getOffset() {
		return offset;
	}

	/** The translation by {@link #getOffset()}. */
	public Matrix4d getOffsetMatrix() {
		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();
		matrix.setTranslation(new Vector3(offset));
		return matrix;
	}

	public Map<Element3, BranchGroup> getNodeMap() {
		// The map itself, not a copy as getNodes gives.
		return nodeMap;
	}

	public synchronized Set<Element3> getNodes() {
		// A copy, so callers can iterate while objects are rebuilt.
		return new LinkedHashSet<>(nodeMap.keySet());
	}

	public synchronized int getNodeCount() {
		return nodeMap.size();
	}

	/** Objects shown, objects waiting for a rebuild, and objects highlighted. */
	public synchronized Point3i getStats() {
		// For example, (10, 2, 1): ten shown, two waiting, one highlighted.
		return new Point3i(nodeMap.size(), pending.size(), highlighted.size());
	}

	public synchronized Set<GroupNode> getGroupNodes() {
		Set<GroupNode> groups = new HashSet<>();
		for (Element3 node : nodeMap.keySet()) {
			if (node instanceof GroupNode groupNode)
				groups.add(groupNode);
		}
		return groups;
	}

	public synchronized boolean contains(Element3 node) {
		return nodeMap.containsKey(node);
	}

	/** Whether the item belongs to this scene's project. */
	public boolean matches(Action2 item) {
		return item.getViewport() == project;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		content.setWhichChild(visible ? Switch.CHILD_ALL : Switch.CHILD_NONE);
		manager.markStale();
	}

	/** The element nearest to the ray, or null. */
	public synchronized PickHit pick(RayQuery query) {
		Point32 origin = ActionDispatcher.convert(query.ray.origin, null, offset);
		Vector3 direction = ActionDispatcher.convert(query.ray.direction, null, offset);
		Point32 best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Element3 node : nodeMap.keySet()) {
			PickPath path = node.pickAlong(origin, direction);
			if (path == null || path.getEnd() == null)
				continue;
			// The nearest end point wins. With a tie, the first element found is kept.
			double distance = VectorMath.distance(path.getEnd(), origin);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = path.getEnd();
			}
		}
		return best == null ? null : new PickHit((Positionable) best, MouseAction.DEFAULT);
	}

	/** The element whose object lies under the pixel, or null. */
	public synchronized Element3 findNode(int x, int y) {
		Appearance2 appearance = manager.getAppearance();
		Element3 found = null;
		for (Element3 node : nodeMap.keySet()) {
			// Every element is tested, so where several match, the last one in the map wins.
			if (node.canSelect(appearance) && node == appearance.findElementAt(x, y))
				found = node;
		}
		return found;
	}

	/** (Re)builds the element's object. */
	public void applyChange(Element3 node, ChangeType changeType, boolean visibleOnly, UpdateMode mode) {
		// While the element's project is in a change, the element is only queued. finishChange
		// rebuilds it.
		if (changing.contains(node.getViewport())) {
			synchronized (this) {
				pending.add(node);
			}
			return;
		}
		rebuild(node);
		// With NOP the object is rebuilt but not drawn again yet.
		if (mode != UpdateMode.NOP)
			manager.markStale();
	}

	private synchronized void rebuild(Element3 node) {
		// Removed first, so an element never has two objects. This also takes its highlight off.
		remove(node);
		BranchGroup object = SceneGraphUtil.createObject(node, manager.getAppearance());
		// Without an object the element is not shown. Its old object is already gone.
		if (object == null)
			return;
		// Without this, the object can't be detached by remove once it is live.
		object.setCapability(BranchGroup.ALLOW_DETACH);
		nodeMap.put(node, object);
		content.addChild(object);
		pending.remove(node);
	}

	private synchronized void remove(Element3 node) {
		BranchGroup old = nodeMap.remove(node);
		if (old != null)
			old.detach();
		highlighted.remove(node);
	}

	/** Removes the element's object, as the element was removed. */
	public void updateNode(Element3 node, ModelChangeEvent event) {
		remove(node);
		manager.markStale();
	}

	/** Rebuilds the element of a change in progress. */
	public void updateNode(Viewport item, ModelChangeEvent event) {
		if (event != null && event.getNode() != null)
			rebuild(event.getNode());
	}

	public void updateLabel(Element3 node) {
		rebuild(node);
	}

	public void refreshOverlay(Element3 node) {
		rebuild(node);
	}

	/** A change in several steps begins: the elements' objects are rebuilt once it is finished. */
	public synchronized void beginChange(Viewport item) {
		changing.add(item);
	}

	public void finishChange(Viewport item) {
		synchronized (this) {
			changing.remove(item);
		}
		// Rebuilds everything pending, not only the elements of this item.
		tick();
	}

	public void refreshItem(Viewport item) {
		update();
	}

	/** Rebuilds the objects: all of them, or only the given ones. */
	public void setNodes(Set<Element3> nodes, boolean now) {
		synchronized (this) {
			// Only queued. With now false, the objects wait for the next tick.
			pending.addAll(nodes);
		}
		if (now)
			tick();
	}

	/** Rebuilds the objects waiting for it. */
	public void tick() {
		List<Element3> todo;
		synchronized (this) {
			// The queue is taken and cleared under the lock, then rebuilt outside it one element
			// at a time. Elements queued meanwhile wait for the next tick.
			todo = new ArrayList<>(pending);
			pending.clear();
		}
		for (Element3 node : todo)
			rebuild(node);
	}

	public void reapplyAll() {
		setNodes(getNodes(), true);
	}

	public void update() {
		tick();
		manager.markStale();
	}

	public void refresh() {
		reapplyAll();
	}

	/** Draws the objects again, as they are. */
	public void updateDisplay() {
		manager.markStale();
	}

	public void reset() {
		clearNodes();
		quality = new ArrayList<>();
		flags = new ArrayList<>();
	}

	public synchronized void clearNodes() {
		for (Element3 node : new ArrayList<>(nodeMap.keySet()))
			remove(node);
		pending.clear();
	}

	/** Forgets the selection, highlights and changes in progress. */
	public synchronized void clearState() {
		highlighted.clear();
		changing.clear();
		selection.clear();
		hovered.clear();
	}

	public void markUpdated() {
		updated = true;
	}

	public void setQuality(List<Quality> list) {
		quality = new ArrayList<>(list);
	}

	public void applyQuality(List<Quality> list) {
		// Rebuilt only when the list differs. The same items in the same order do nothing.
		if (!quality.equals(list)) {
			setQuality(list);
			reapplyAll();
		}
	}

	public void setFlagList(List<Integer> list) {
		if (!flags.equals(list)) {
			flags = new ArrayList<>(list);
			reapplyAll();
		}
	}

	public synchronized void highlight(Set<Element3> nodes, boolean update) {
		highlighted.clear();
		highlighted.addAll(nodes);
		// Only elements with an object are kept. If three are given and two are shown, two are
		// highlighted.
		highlighted.retainAll(nodeMap.keySet());
		if (update)
			manager.markStale();
	}

	/** Shows the elements of {@code object} over the scene, highlighted; draws it again where {@code update}. */
	public void addObject(Object3D object, boolean update) {
		for (Element3 element : object.getChildren()) {
			rebuild(element);
			synchronized (this) {
				// Marked after the rebuild, since rebuild's remove takes the highlight off. An
				// element without an object is still marked.
				marks.add(element);
				highlighted.add(element);
			}
		}
		if (update)
			manager.markStale();
	}

	/** Takes the highlight off the elements, and the objects of {@link #addObject} off the scene. */
	public synchronized void clearHighlight() {
		// remove doesn't change marks, so iterating it here is fine.
		for (Element3 mark : marks)
			remove(mark);
		marks.clear();
		highlighted.clear();
		manager.markStale();
	}

	public synchronized void applyVisualState(boolean selected, boolean showGroups, boolean syncVisible) {
		if (syncVisible)
			setVisible(visible);
		if (selected || showGroups)
			setNodes(highlighted, false);
	}

	public synchronized void setSelection(List<Element3> items, List<Element3> hover) {
		selection.clear();
		selection.addAll(items);
		hovered.clear();
		hovered.addAll(hover);
	}

	/** The pixel the selection was made at. */
	public void setViewport(int x, int y) {
		viewportX = x;
		viewportY = y;
	}

	@Deprecated
	public Tool getTool(Tool3 item) {
		return item instanceof Tool tool ? tool : null;
	}

	/** Bounds of the objects, of the visible ones only if asked, in scene coordinates; null when there are none. */
	public synchronized BoundingBox2 getBounds(boolean onlyVisible) {
		if (onlyVisible && !visible)
			return null;
		return computeBounds(onlyVisible);
	}

	public synchronized BoundingBox2 computeBounds(boolean onlyVisible) {
		if (nodeMap.isEmpty() || (onlyVisible && !visible))
			return null;
		// The switch's bounds cover all its objects. They are copied into a box to read its
		// corners.
		BoundingBox box = new BoundingBox(content.getBounds());
		Point32 lower = new Point32(), upper = new Point32();
		box.getLower(lower);
		box.getUpper(upper);
		BoundingBox2 bounds = new BoundingBox2();
		bounds.include(lower);
		bounds.include(upper);
		return bounds;
	}

	/** Writes the number of objects and highlights at the pixel of the selection. */
	public synchronized void paint(Graphics2D g) {
		if (visible && !highlighted.isEmpty())
			g.drawString(highlighted.size() + "/" + nodeMap.size(), viewportX, viewportY);
	}

	/** A text dump of the scene's graph. */
	public synchronized String describe(boolean full, boolean matrices, boolean paddingSize, boolean surfaceArea) {
		if (nodeMap.isEmpty() && !full)
			return null;
		// " *" marks an update since the last describe. Describing clears the mark.
		String text = project + (updated ? " *" : "") + "\n"
				+ SceneGraphUtil.describeTree(group, !full, !matrices, !matrices, !full, 0);
		updated = false;
		return text;
	}
}
