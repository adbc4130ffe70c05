package unnamed;

import java.util.prefs.Preferences;

/**
 * The display settings that the user confirmed in the {@link SettingsDialog}, kept in the user's preferences for the
 * next start.
 */
public final class DisplayPreferences {

	private static final Preferences NODE = Preferences.userNodeForPackage(DisplayPreferences.class).node("display");

	private DisplayPreferences() {
	}

	public static void setSmoothing(float smoothing) {
		NODE.putFloat("smoothing", smoothing);
	}

	public static void setSmoothingLevel(int level) {
		NODE.putInt("smoothingLevel", level);
	}

	public static void setCorrection(float correction) {
		NODE.putFloat("correction", correction);
	}

	public static void setViewMode(int viewMode) {
		NODE.putInt("viewMode", viewMode);
	}

	public static void setViewFlag(boolean viewFlag) {
		NODE.putBoolean("viewFlag", viewFlag);
	}
}
