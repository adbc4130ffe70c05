package unnamed;

/** A node of a table's tree that carries the transferable of its item. */
public interface TableTreeNode {

	/**
	 * The transferable of the node's item.
	 */
	FlavorTransferable getTransferable();
}
