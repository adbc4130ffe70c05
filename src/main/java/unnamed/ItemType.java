package unnamed;

/**
 * Kinds of the geometry of an item.
 */
public enum ItemType {
	/** A point or box placed in the structure of the scene. */
	STRUCTURE
}
