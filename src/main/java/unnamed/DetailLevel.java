package unnamed;

/**
 * How much of a scene is drawn around the viewer, from the lowest level up.
 */
public enum DetailLevel {
	VERY_LOW,
	LOW,
	MEDIUM;

	/** The level of index {@code ordinal}, or the nearest one that there is. */
	public static DetailLevel fromOrdinal(int ordinal) {
		DetailLevel[] levels = values();
		// Input out of range is clamped. For example, -3 gives VERY_LOW and 7 gives MEDIUM.
		return levels[Math.max(0, Math.min(levels.length - 1, ordinal))];
	}

	/** Whether {@code level} is this level. */
	public boolean matches(DetailLevel level) {
		return this == level;
	}
}
