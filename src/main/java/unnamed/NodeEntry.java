package unnamed;

/**
 * An entry of the scene graph being built: the node to which the elements below it are added.
 */
public class NodeEntry {
	private final BaseState key;

	public NodeEntry(BaseState key) {
		// The key is set once here and never changes afterwards.
		this.key = key;
	}

	public BaseState getKey() {
		return key;
	}
}
