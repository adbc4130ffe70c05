package unnamed;

/**
 * Translates a message key into the text of the current locale.
 */
public final class Translator {

	private Translator() {
	}

	public static String translate(String key) {
		// Gives exactly what Messages.get gives for the same key.
		return Messages.get(key);
	}
}
