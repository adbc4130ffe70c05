package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The application's texts in the chosen language: a key is looked up in the resource bundle {@code unnamed.messages}
 * of the current locale; a key that the bundle lacks stands for itself.
 */
public final class Messages2 {

	private static final String BUNDLE_NAME = "unnamed.messages";

	/**
	 * Starts as the JVM default, but the bundle stays null until initialize or setLocale runs, so
	 * until then every key stands for itself.
	 */
	private static Locale locale = Locale.getDefault();
	private static ResourceBundle bundle;

	private Messages2() {
	}

	/** Loads the texts of the default locale. */
	public static void initialize() {
		setLocale(Locale.getDefault());
	}

	public static synchronized void setLocale(Locale newLocale) {
		locale = newLocale;
		try {
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, newLocale);
		} catch (MissingResourceException e) {
			// With no bundle for the locale the locale still changes and every key shows as
			// itself.
			bundle = null;
		}
	}

	public static synchronized Locale getLocale() {
		return locale;
	}

	/** Whether the texts hold {@code key}. */
	public static synchronized boolean contains(String key) {
		return bundle != null && key != null && bundle.containsKey(key);
	}

	/** The text of {@code key}, or the key itself where there is none. */
	public static synchronized String get(String key) {
		if (key == null) {
			// A null key gives the empty text, not "null".
			return "";
		}
		// contains runs under the same lock (the lock is reentrant), so the bundle cannot change
		// between the check and the read.
		return contains(key) ? bundle.getString(key) : key;
	}

	public static String translate(String key) {
		return get(key);
	}

	public static String localize(String key) {
		return get(key);
	}

	public static String getString(String key) {
		return get(key);
	}

	public static String resolve(String key) {
		return get(key);
	}

	public static String lookup(String key) {
		return get(key);
	}

	/** The text of {@code key} as a {@link java.text.MessageFormat} pattern. */
	public static String getPattern(String key) {
		return get(key);
	}
}
