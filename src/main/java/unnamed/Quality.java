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
		// Out-of-range indices are clamped: -3 gives NONE and 99 gives SCANUHD.
		return levels[Math.max(0, Math.min(levels.length - 1, ordinal))];
	}

	/** The name of the level, in the current language. */
	public Messages getLabel() {
		// The key is the lower-case name, for example "quality.scanuhd".
		return new Messages("quality." + name().toLowerCase());
	}

	/** The images that the level shows: the originals at the scan levels, else the scaled copy of the level's rank. */
	public Origin getOrigin() {
		// This relies on the order of Origin: NONE takes the second constant and UHD the fifth.
		// Reordering Origin shifts every level.
		return this == SCAN || this == SCANUHD ? Origin.ORIG : Origin.values()[ordinal() + 1];
	}

	/** The projection that the level loads: the depth projection at the scan levels, else the images it shows. */
	public Origin getProjection() {
		return this == SCAN || this == SCANUHD ? Origin.Z : getOrigin();
	}

	/** The level of detail of the colour layer that is loaded first. */
	public int getPrimary() {
		return ordinal();
	}

	/** The level of detail of the mask layer: one below the colour layer. */
	public int getSecondary() {
		// NONE gives 0 here, the same as its primary level.
		return Math.max(0, ordinal() - 1);
	}

	/** Whether this level is no higher than {@code level}. */
	public boolean covers(Quality level) {
		// The comparison uses declaration order, so reordering the constants changes its result.
		return ordinal() <= level.ordinal();
	}
}
