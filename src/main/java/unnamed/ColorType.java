package unnamed;

/**
 * The kind of values that an image channel holds.
 */
public enum ColorType {
	COLOR,
	GRAY,
	/**
	 * Values that come from depth rather than from colour or gray levels.
	 */
	DEPTH
}
