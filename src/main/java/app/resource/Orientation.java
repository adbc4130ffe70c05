package app.resource;

/**
 * The orientation of an exported page.
 */
public enum Orientation {
	/**
	 * UNDEFINED is the first constant, with ordinal 0.
	 */
	UNDEFINED,
	PORTRAIT,
	LANDSCAPE
}
