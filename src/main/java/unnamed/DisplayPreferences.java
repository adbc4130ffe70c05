package unnamed;

import java.util.prefs.Preferences;

/**
 * The display settings that the user confirmed in the {@link SettingsDialog}, kept in the user's preferences for the
 * next start, each under its own key: those of the point correction ({@link SmoothGroup}, {@link RangeGroup}) and
 * those of the window ({@link CommandHandler}), which read them back when they start.
 */
public final class DisplayPreferences {

	/**
	 * One node per user, under this class's package. Every run of the program shares it.
	 */
	private static final Preferences NODE = Preferences.userNodeForPackage(DisplayPreferences.class).node("display");

	private DisplayPreferences() {
	}

	public static void setSmoothing(float smoothing) {
		// Preferences may write a put to the backing store later, not at once.
		NODE.putFloat("smoothing", smoothing);
	}

	public static float getSmoothing() {
		// 0 when nothing has been stored yet.
		return NODE.getFloat("smoothing", 0f);
	}

	/** The mode of the smoothing of the point correction: the ordinal of its {@link SmoothMode}. */
	public static void setSmoothingLevel(int level) {
		NODE.putInt("smoothingLevel", level);
	}

	public static int getSmoothingLevel() {
		// Defaults to MANUAL. Reordering SmoothMode changes what levels already stored mean.
		return NODE.getInt("smoothingLevel", SmoothMode.MANUAL.ordinal());
	}

	/** The shift of the smoothing of the point correction. */
	public static void setShift(double shift) {
		NODE.putDouble("shift", shift);
	}

	public static double getShift() {
		return NODE.getDouble("shift", 0.0);
	}

	/** The range of the point correction. */
	public static void setRange(int range) {
		NODE.putInt("range", range);
	}

	public static int getRange() {
		// 0 when nothing has been stored yet.
		return NODE.getInt("range", 0);
	}

	public static void setCorrection(float correction) {
		NODE.putFloat("correction", correction);
	}

	public static float getCorrection() {
		return NODE.getFloat("correction", 0f);
	}

	public static void setViewMode(int viewMode) {
		NODE.putInt("viewMode", viewMode);
	}

	public static int getViewMode() {
		return NODE.getInt("viewMode", 0);
	}

	public static void setSecondaryViewMode(int viewMode) {
		NODE.putInt("secondaryViewMode", viewMode);
	}

	public static int getSecondaryViewMode() {
		return NODE.getInt("secondaryViewMode", 0);
	}

	public static void setViewFlag(boolean viewFlag) {
		NODE.putBoolean("viewFlag", viewFlag);
	}

	public static boolean getViewFlag() {
		return NODE.getBoolean("viewFlag", false);
	}
}
