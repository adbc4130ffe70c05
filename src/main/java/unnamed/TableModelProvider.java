package unnamed;

/** Gives the document whose nodes a tree table shows. */
public interface TableModelProvider {

	/**
	 * The document whose nodes the tree table shows.
	 */
	DocumentNode getNode();
}
