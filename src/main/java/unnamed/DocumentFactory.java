package unnamed;

/**
 * A group made in the tree of a project to hold what a tool produces (see {@link NodeUtils#createGroup}).
 */
public class DocumentFactory {
	/**
	 * The group is fixed at construction.
	 */
	private final BaseState node;

	public DocumentFactory(BaseState node) {
		this.node = node;
	}

	/** The group itself. */
	public BaseState getNode() {
		return node;
	}
}
