package unnamed;

import java.text.MessageFormat;

/**
 * Fills the texts of the user interface: the text of a key, with its placeholders filled.
 */
final class TextFormat {

	private TextFormat() {
	}

	static String format(String key, Object... args) {
		// The looked-up text follows MessageFormat quoting, so a literal apostrophe is written
		// twice.
		return MessageFormat.format(Messages2.get(key), args);
	}
}
