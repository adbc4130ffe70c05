package unnamed;

/** The view of the nodes right below the top node of a node tree. */
public class RootView extends NodeView {
	public RootView(NodeTree root) {
		// All behaviour comes from NodeView; this only hands the tree on.
		super(root);
	}
}
