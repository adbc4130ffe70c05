package unnamed;

/**
 * Location quality of a {@link SurfaceModel}; stored by name in text files and by ordinal in binary ones.
 */
public enum QualityLevel2 {
	/**
	 * Binary files keep ordinals, so new constants must be added only at the end.
	 */
	LOC_QUALITY_NONE,
	LOC_QUALITY_LOW,
	LOC_QUALITY_MEDIUM,
	LOC_QUALITY_HIGH
}
