package unnamed;

/**
 * The kinds of index that a store keeps of its items.
 */
public enum IndexType {
	/**
	 * The only kind, so a switch over it has one case.
	 */
	SPATIALINDEX
}
