package unnamed;

/**
 * The kinds of folder of a project that hold documents of a given origin.
 */
public enum LocationKind {
	/**
	 * The declaration order fixes ordinal() and values(). New kinds go at the end to keep the
	 * existing ordinals.
	 */
	PATCH,
	/** the documents of the DE origin */
	DE
}
