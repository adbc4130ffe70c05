package unnamed;

import java.util.prefs.Preferences;

/**
 * The look-and-feel theme that the user chose last, kept in the user's preferences.
 */
final class ThemePreferences {

	private static final String THEME_KEY = "theme";

	private ThemePreferences() {
	}

	static void storeTheme(String themeName) {
		// Kept per user, under the preferences node of this class's package.
		Preferences.userNodeForPackage(ThemePreferences.class).put(THEME_KEY, themeName);
	}
}
