package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A document of a project: the data read from one file (or made in the program), the state (the group of items)
 * that holds them, and their bounds. It is open from {@link #reload()} until {@link #close()}.
 */
public class Document2 implements NodeLike, Command2 {

	private ProjectReader project;
	private Path path;
	private BaseState state;
	private boolean open;
	private Edge edge;

	public Document2() {
	}

	public Document2(ProjectReader project, Path path) {
		this.project = project;
		this.path = path;
	}

	/** @return whether the file can be read as a document: a readable file */
	public static boolean canLoad(Path file) {
		return file != null && Files.isRegularFile(file) && Files.isReadable(file);
	}

	public ProjectReader getProject() {
		return project;
	}

	protected void setProject(ProjectReader project) {
		this.project = project;
	}

	/** @return the file the document is read from, or {@code null} for one made in the program */
	public Path getPath() {
		return path;
	}

	/** @return the group of items that holds the document's data */
	public BaseState getState() {
		// Made lazily, so even a document never read has a state, with this document as its group.
		if (state == null) {
			state = new BaseState();
			state.group = this;
		}
		return state;
	}

	/** Makes {@code state} the group that holds the document's data. */
	void setState(BaseState state) {
		this.state = state;
		// Links the state back, so state.group names the document that holds it.
		state.group = this;
	}

	public BaseState getRoot() {
		return getState();
	}

	public boolean isOpen() {
		return open;
	}

	/** Opens the document again: its items are read anew. */
	public void reload() {
		// The items already there are cleared before open is decided.
		if (state != null) {
			state.reset();
		}
		// A document made in the program (no path) always opens. One from a file opens only while
		// the file is readable.
		open = path == null || canLoad(path);
	}

	/** Marks the document as read in full: it is open. */
	public void complete() {
		open = true;
	}

	public void close() {
		open = false;
	}

	/** @return the bounds of the document's items, or a copy to change when {@code copy} is set */
	public BoundingBox2 getBounds(boolean copy) {
		BoundingBox2 bounds = getState().getBounds();
		// A copy is made only when bounds exist; null stays null either way.
		return copy && bounds != null ? bounds.copy() : bounds;
	}

	public BoundingBox2 getExtent(boolean copy) {
		return getBounds(copy);
	}

	/** @return the transform of the document's coordinates into the world's: its project's, the identity without one */
	public geometry.Matrix4d getTransform() {
		if (getProject() != null) {
			return getProject().getTransform();
		}
		// A new identity on each call, so a caller may change it.
		geometry.Matrix4d identity = new geometry.Matrix4d();
		identity.setIdentity();
		return identity;
	}

	/** @return the root of the document's tree of points, made on first use round the document's bounds */
	public synchronized Edge getEdge() {
		// Built once and kept. Later changes to the bounds do not rebuild the tree, and the
		// synchronized method keeps two threads from building two trees.
		if (edge == null) {
			BoundingBox2 bounds = getBounds(true);
			// Empty bounds when the document has none.
			edge = new Edge(bounds != null ? bounds : new BoundingBox2());
			edge.document = this;
		}
		return edge;
	}

	/** Adds to {@code found} the nodes of the tree of points that {@code test} accepts, below accepted ones only. */
	public void collect(Predicate<BaseNode> test, Set<BaseNode> found) {
		// The test runs first, and found.add also refuses nodes already found, so a rejected node
		// or one found twice is not followed further down.
		getEdge().traverse(RenderMode.DEPTH_FIRST, node -> test.test(node) && found.add(node));
	}

	/** @return the current object where it was made for this document, else null */
	public Object3D getRootObject() {
		Object3D object = Object3D.getCurrentScene();
		// Only a current scene made for this document counts.
		return object != null && object.document == this ? object : null;
	}

	/** @return the tree of points, which counts the points read */
	public Edge getStatistics() {
		return getEdge();
	}

	public Object3D getImporter() {
		return getRootObject();
	}

	/** @return the number of levels of the tree of points */
	public int getLevelCount() {
		// Starts at -1, so an empty tree gives 0 levels. A deepest level of 3 gives 4.
		int[] deepest = { -1 };
		getEdge().traverse(node -> {
			deepest[0] = Math.max(deepest[0], node.getLevel());
			return true;
		});
		return deepest[0] + 1;
	}

	/** @return the first level of the tree whose points lie no farther apart than {@code spacing}, or the last */
	public int getLevelFor(double spacing) {
		// MAX_VALUE marks that nothing matched yet. Each matching node can only lower it.
		int[] level = { Integer.MAX_VALUE };
		getEdge().traverse(node -> {
			double resolution = node.getResolution();
			// A resolution of 0 or less is never taken as a match.
			if (resolution > 0 && resolution <= spacing) {
				level[0] = Math.min(level[0], node.getLevel());
				// Stops the descent below a match, because deeper levels cannot lower the level
				// found.
				return false;
			}
			return true;
		});
		// With no match, this is the deepest level, and 0 for an empty tree.
		return level[0] != Integer.MAX_VALUE ? level[0] : Math.max(0, getLevelCount() - 1);
	}

	public int levelFor(double tolerance) {
		return getLevelFor(tolerance);
	}
}
