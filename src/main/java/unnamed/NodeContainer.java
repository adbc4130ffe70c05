package unnamed;

/** The value of the top node of a node file's tree; it gives the views of the tree's nodes. */
public class NodeContainer {
	/**
	 * A new view on each call; two views of the same tree are never the same object.
	 */
	public static NodeView viewOf(NodeTree tree) {
		return new NodeView(tree);
	}

	/** Returns a node whose value is the view of the top node of the tree that holds {@code tree}. */
	public static NodeTree rootOf(NodeTree tree) {
		NodeTree root = tree;
		while (root.getParent() != null)
			root = root.getParent();
		// The found root is wrapped in a new parentless node, never returned itself.
		return new NodeTree(null, new RootView(root));
	}
}
