package unnamed;

/**
 * A slot of the nodes that a tool works on; {@link #check} tells whether every slot of a list is filled.
 */
public class NodeDescriptor {

	/** Whether every slot of {@code descriptors} holds a descriptor. */
	public static boolean check(NodeDescriptor[] descriptors) {
		// An empty array counts as filled: the loop never runs and true is returned.
		for (NodeDescriptor descriptor : descriptors) {
			if (descriptor == null) {
				return false;
			}
		}
		return true;
	}
}
