package unnamed;

/**
 * From which kind of view a pick was made.
 */
public enum PickType {
	PLANAR,
	PANORAMIC
}
