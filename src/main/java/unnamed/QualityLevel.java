package unnamed;

/**
 * The image qualities that a point-of-view panel can offer beside the standard one.
 */
public enum QualityLevel {
	/**
	 * UHD, SCAN and SCANUHD share their names with Quality's levels.
	 */
	STANDARD,
	UHD,
	SCAN,
	SCANUHD
}
