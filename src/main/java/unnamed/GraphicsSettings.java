package unnamed;

import java.io.PrintWriter;

/**
 * The graphics settings of the 3D views: the image quality, the detail level and the numbers of
 * tiles that are drawn in front of and behind the viewer ({@link Limits}).
 */
public class GraphicsSettings {
	/** The highest quality that this machine can draw. */
	public static Quality highQuality = Quality.HIGH;
	/** The highest detail level that this machine can draw. */
	public static DetailLevel fallbackLevel = DetailLevel.MEDIUM;

	/** The settings as they were when the program started. */
	private static final GraphicsSettings saved = create();

	private Quality quality;
	private DetailLevel level;
	private boolean override;
	/** The number of tiles drawn in front of the viewer. */
	public int textureSize;
	/** The number of tiles drawn behind the viewer. */
	public int shadowMapSize;

	private GraphicsSettings() {
	}

	/** @return the settings that are in use now */
	public static GraphicsSettings create() {
		GraphicsSettings settings = new GraphicsSettings();
		settings.quality = SettingsManager.getDetailLevel();
		// For saved, this runs during class initialization, after fallbackLevel already holds its
		// initial value, because that field is declared first. The level is taken from
		// fallbackLevel and is not read back from SettingsManager.
		settings.level = fallbackLevel;
		// false picks the front count and true the back count, the same pairing apply uses.
		settings.textureSize = Limits.get(false);
		settings.shadowMapSize = Limits.get(true);
		return settings;
	}

	/** @return the settings as they were when the program started */
	public static GraphicsSettings getSavedSettings() {
		// This returns a copy, so callers can change it without altering the start settings that
		// isOverrideActive reads.
		GraphicsSettings copy = new GraphicsSettings();
		copy.copyFrom(saved);
		return copy;
	}

	/** @return whether the settings are fixed by the start options, so that the user can't change them */
	public static boolean isOverrideActive() {
		return saved.override;
	}

	public Quality getQuality() {
		return quality;
	}

	public DetailLevel getLevel() {
		return level;
	}

	public void assign(Quality quality, DetailLevel level, boolean override, int textureSize, int shadowMapSize) {
		this.quality = quality;
		this.level = level;
		this.override = override;
		this.textureSize = textureSize;
		this.shadowMapSize = shadowMapSize;
	}

	public void copyFrom(GraphicsSettings other) {
		assign(other.quality, other.level, other.override, other.textureSize, other.shadowMapSize);
	}

	/**
	 * Puts these settings in use.
	 *
	 * @param limits whether the tile limits are set too
	 */
	public void apply(boolean limits) {
		// Only the quality is put in use here; the level and the override flag have no effect on
		// SettingsManager.
		SettingsManager.setDetailLevel(quality);
		// Where limits is false, the current tile counts are kept.
		if (limits) {
			Limits.set(false, textureSize);
			Limits.set(true, shadowMapSize);
		}
	}

	/** Writes the settings as lines of {@code name=value}. */
	public void dump(PrintWriter out) {
		// This throws NullPointerException when quality or level is null.
		out.println("quality=" + quality.name());
		out.println("level=" + level.name());
		out.println("override=" + override);
		out.println("front=" + textureSize);
		out.println("back=" + shadowMapSize);
	}
}
