package labels;

import unnamed.Messages2;

/**
 * Looks up the labels that the program shows.
 */
public final class LABEL_P {

	private LABEL_P() {
	}

	/**
	 * @param key the key of the label
	 * @param upperCase true to have the label in upper case
	 * @return the label's text in the current language
	 */
	public static String a(String key, boolean upperCase) {
		final String text = Messages2.get(key);
		// Upper-casing follows the default locale of the running machine.
		return upperCase ? text.toUpperCase() : text;
	}
}
