package unnamed;

/**
 * The formats in which a pack records where its items stand.
 */
public enum LocatorType {
	/**
	 * The declaration order fixes ordinal() and values(). New formats go at the end to keep the
	 * existing ordinals.
	 */
	LOCATOR_LEGACY,
	LOCATOR
}
