package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

/**
 * A store that keeps its content in a tree of nodes over space (an octree), and finds the nodes that elements touch.
 */
public interface SpatialIndex {

	/** A new node of the tree over {@code box}, owned by this index. */
	BaseNode createNode(BoundingBox2 box);

	BaseNode getRootNode();

	/** Takes {@code root} as the root of the tree; returns it. */
	BaseNode setRoot(BaseNode root);

	String getTitle();

	void setProject(ProjectReader project);

	Stream<Column2> streamColumns();

	Object lookupValue(String key, String... args);

	Collection<MenuEntry> createMenuEntries(ClickContext context);

	/** The edge of the cells at the leaves of the tree. */
	double getCellSizeValue();

	/**
	 * The nodes whose boxes some of {@code elements} touch, walked down from the root; with {@code depth} above zero
	 * only down to that depth, else down to the leaves. Only the deepest nodes reached are returned.
	 */
	default List<BaseNode> search(List<BaseElement> elements, int depth) {
		List<BaseNode> result = new ArrayList<>();
		BaseNode root = getRootNode();
		// An empty list, not null, when there is no root or no elements.
		if (root != null && !elements.isEmpty()) {
			collect(root, elements, depth, result);
		}
		return result;
	}

	private static void collect(BaseNode node, List<BaseElement> elements, int depth, List<BaseNode> result) {
		boolean touched = false;
		for (BaseElement element : elements) {
			// One touching element is enough to go deeper.
			if (element.intersects(node.getBox(), element.getOrigin())) {
				touched = true;
				break;
			}
		}
		// A node that no element touches prunes its whole subtree.
		if (!touched) {
			return;
		}
		List<BaseNode> children = new ArrayList<>();
		// A depth of zero or less means no limit. With depth 2, nodes at depth 2 are not split and
		// are returned as they are.
		if (depth <= 0 || node.getDepth() < depth) {
			node.forEachGroup(children::add);
		}
		// Only nodes without children taken are returned, so no ancestor of a returned node
		// appears.
		if (children.isEmpty()) {
			result.add(node);
		}
		for (BaseNode child : children) {
			collect(child, elements, depth, result);
		}
	}
}
