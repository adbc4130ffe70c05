package config;

/**
 * The application's configuration values, read from the system properties that the start sets.
 */
public final class AppConfig {

	/** the size, in pixels, that window icons are drawn in */
	private static final int ICON_SIZE = 32;

	private AppConfig() {
	}

	/**
	 * @param key the name of the value
	 * @return the value of {@code key}, or the key itself where none is set
	 */
	public static String getString(String key) {
		// An unset key comes back as itself; for example, "title" gives "title". A caller never
		// gets null, but can't tell this from a value set equal to its key.
		return System.getProperty(key, key);
	}

	/**
	 * @return the size, in pixels, that window icons are drawn in
	 */
	public static int iconSize() {
		return ICON_SIZE;
	}
}
