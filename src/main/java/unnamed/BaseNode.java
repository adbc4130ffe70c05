package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import geometry.Point32;

/**
 * A node of the spatial tree of a scene: a box, split into eight child boxes, that holds the entities lying in it.
 * The static guard state is the one that some classes test before they take their usual path; it stays null in a
 * normal run.
 */
public class BaseNode {
	/** Nodes deeper than this are weighed one by one. */
	public static final int DEPTH_THRESHOLD = 2;
	/** The most nodes that a tree holds; a setting. */
	public static int nodeLimit = 100_000;

	/** The texts of the tree's log messages; like the other string tables of the program, kept empty here. */
	protected static final String[] logTexts = new String[5];

	private static String[] guard;

	static {
		Arrays.fill(logTexts, "");
	}

	private final BoundingBox2 box;
	/**
	 * Eight slots, one per octant, indexed by the bits that getChildBounds and pathFor use.
	 */
	private final BaseNode[] childNodes = new BaseNode[8];
	protected final List<Entity> children = new ArrayList<>();
	private BaseNode parent;
	private byte index;
	private Object filter;

	public BaseNode(BoundingBox2 box) {
		this.box = box;
	}

	public static String[] probe() {
		return guard;
	}

	public static void report(String[] state) {
		guard = state;
	}

	/**
	 * The path from the root to the node of {@code depth} that holds the point: the root's index 0, then the index of
	 * the child at each level. The root is the cube from the origin of edge {@code rootSize}; null where the point
	 * lies outside it.
	 */
	public static List<Integer> pathFor(double x, double y, double z, double rootSize, int depth) {
		// Lower bounds are inclusive and upper bounds exclusive, so a point on the far face lies
		// outside.
		if (x < 0 || y < 0 || z < 0 || x >= rootSize || y >= rootSize || z >= rootSize) {
			return null;
		}
		List<Integer> path = new ArrayList<>(depth + 1);
		// The root's 0 leads the path, matching getName's "0" for the root; depth 0 gives just
		// [0].
		path.add(0);
		double size = rootSize;
		double minX = 0, minY = 0, minZ = 0;
		// Example: rootSize 8, depth 2, point (5, 1, 6). Level 0 has size 4, and x and z reach the
		// upper half, giving child 5 with min (4, 0, 4). Level 1 has size 2, and only z = 6
		// reaches 6, giving child 4. The path is [0, 5, 4].
		for (int level = 0; level < depth; level++) {
			size /= 2;
			int child = 0;
			if (x >= minX + size) {
				child |= 1;
				minX += size;
			}
			if (y >= minY + size) {
				child |= 2;
				minY += size;
			}
			if (z >= minZ + size) {
				child |= 4;
				minZ += size;
			}
			path.add(child);
		}
		return path;
	}

	public BoundingBox2 getBox() {
		return box;
	}

	/** @return the bounds that the node's content takes up; its box where only the box is known */
	public BoundingBox2 getEffective(boolean requirePosition) {
		return box;
	}

	public BoundingBox2 getBounds(boolean requirePosition) {
		return getEffective(requirePosition);
	}

	public BaseNode getParent() {
		return parent;
	}

	public void setParent(BaseNode parent) {
		this.parent = parent;
	}

	public byte getIndex() {
		return index;
	}

	public void setIndex(byte index) {
		this.index = index;
	}

	/** @return the number of levels above this node: 0 for the root */
	public int getDepth() {
		int depth = 0;
		// The depth is walked up on every call, and getType does the same through getDepth.
		for (BaseNode node = parent; node != null; node = node.parent) {
			depth++;
		}
		return depth;
	}

	public BaseNode getChild(int childIndex) {
		return childNodes[childIndex];
	}

	public void setChild(byte childIndex, BaseNode child) {
		// Setting a child also sets its parent and index. A replaced child, or a null, leaves the
		// old child's parent link as it was.
		childNodes[childIndex] = child;
		if (child != null) {
			child.setParent(this);
			child.setIndex(childIndex);
		}
	}

	/** @return the box of the child {@code childIndex}: bit 0 picks the upper half in x, bit 1 in y, bit 2 in z */
	public BoundingBox2 getChildBounds(int childIndex) {
		Point32 min = box.getMin();
		Point32 max = box.getMax();
		// Example: box (0, 0, 0) to (4, 2, 2) and index 3 give (2, 1, 0) to (4, 2, 1).
		double halfX = (max.x - min.x) / 2, halfY = (max.y - min.y) / 2, halfZ = (max.z - min.z) / 2;
		double x = min.x + ((childIndex & 1) != 0 ? halfX : 0);
		double y = min.y + ((childIndex & 2) != 0 ? halfY : 0);
		double z = min.z + ((childIndex & 4) != 0 ? halfZ : 0);
		BoundingBox2 bounds = new BoundingBox2();
		bounds.includePoint(x, y, z);
		bounds.includePoint(x + halfX, y + halfY, z + halfZ);
		return bounds;
	}

	/** Drops the children and entities. */
	public void initialize() {
		// Child nodes are dropped without clearing their parent links.
		Arrays.fill(childNodes, null);
		children.clear();
	}

	public void attachChild(Entity entity) {
		children.add(entity);
	}

	public void forEachEntity(Consumer<Entity> action) {
		children.forEach(action);
	}

	public void forEachGroup(Consumer<BaseNode> action) {
		for (BaseNode child : childNodes) {
			if (child != null) {
				action.accept(child);
			}
		}
	}

	/** @return the type of the node: the level of its cell size, i.e. its depth */
	public int getType() {
		return getDepth();
	}

	public Object getFilter() {
		return filter;
	}

	/** @return the path of the node from the root, e.g. "0/3/5" */
	public String getName() {
		// The name is built again from the root down on every call.
		return parent == null ? "0" : parent.getName() + "/" + index;
	}

	public String getLabel() {
		return getName();
	}

	@Override
	public String toString() {
		return getName() + " " + box;
	}
}
