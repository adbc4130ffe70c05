package unnamed;

/**
 * The file of a project that a projection reads: it is shown in the scene by a node.
 */
public class ProjectFile {
	/**
	 * Set once. bp() always returns this same node.
	 */
	private final ObjectNode node;

	public ProjectFile(ObjectNode node) {
		this.node = node;
	}

	/** @return the node of the scene that shows the file's object */
	public ObjectNode bp() {
		return node;
	}
}
