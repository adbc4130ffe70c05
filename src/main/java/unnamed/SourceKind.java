package unnamed;

/**
 * Where the settings of an {@link ImportSource} come from.
 */
public enum SourceKind {
	/**
	 * Only these two kinds exist.
	 */
	LOCAL,
	USER_DEFINED
}
