package unnamed;

/** A view of the nodes right below one node of a node tree. */
public class NodeView {
	private final NodeTree nodes;

	public NodeView(NodeTree nodes) {
		// The view's nodes are read from this tree node when asked for.
		this.nodes = nodes;
	}

	public NodeTree getNodes() {
		return nodes;
	}
}
