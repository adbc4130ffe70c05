package unnamed;

/**
 * The style of the section lines of a written report.
 */
public enum SectionStyle {
	INSTANCE;

	/** The text that starts each section line. */
	public String prefix() {
		return "## ";
	}

	/** {@code pattern} with {@code args} put in, as {@link java.text.MessageFormat} does. */
	public String format(String pattern, Object... args) {
		// Quotes follow MessageFormat rules, so a single apostrophe starts quoted text and
		// suppresses {n}.
		return java.text.MessageFormat.format(pattern, args);
	}
}
