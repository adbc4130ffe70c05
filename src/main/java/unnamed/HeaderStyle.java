package unnamed;

/**
 * The style of the header lines of a written report: comment lines that readers of the data skip.
 */
public enum HeaderStyle {
	INSTANCE;

	/** The text that starts each header line. */
	public String prefix() {
		// A hash and a space. Changing it changes which lines readers skip.
		return "# ";
	}
}
