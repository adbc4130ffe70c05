package unnamed;

/** A node of a tree path that carries the transferable of its item. */
public interface PathNode {

	/**
	 * The transferable of the item at this node of the path.
	 */
	FlavorTransferable getNode();
}
