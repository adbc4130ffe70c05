package unnamed;

/**
 * The detail level at which scenes and point clouds are drawn, from the lowest up.
 */
public enum Quality {
	NONE,
	MEDIUM,
	HIGH,
	UHD,
	SCAN,
	SCANUHD;

	/** The level of index {@code ordinal}, or the nearest one that there is. */
	public static Quality fromOrdinal(int ordinal) {
		Quality[] levels = values();
		return levels[Math.max(0, Math.min(levels.length - 1, ordinal))];
	}

	/** The name of the level, in the current language. */
	public Messages getLabel() {
		return new Messages("quality." + name().toLowerCase());
	}

	/** Whether this level is no higher than {@code level}. */
	public boolean covers(Quality level) {
		return ordinal() <= level.ordinal();
	}
}
