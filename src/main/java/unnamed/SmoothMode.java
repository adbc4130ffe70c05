package unnamed;

/**
 * How the correction picks its points: smoothed automatically, or counted by hand.
 */
public enum SmoothMode {
	/**
	 * Order matters: the saved smoothing level is an index into these constants.
	 */
	SMOOTH,
	MANUAL
}
