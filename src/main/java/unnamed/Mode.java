package unnamed;

/**
 * The kind of work that a {@link StatusReport} tells about.
 */
public enum Mode {
	/**
	 * Code that uses name() or valueOf() sees these constants as spelled here, so renaming one
	 * changes what they give.
	 */
	DETECT, PROPAG, TEXTURING
}
