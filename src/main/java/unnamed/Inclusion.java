package unnamed;

/**
 * How a region holds a bounding box: wholly, in part, not at all, or not known.
 */
public enum Inclusion {
	INCLUDED,
	PARTIALLY,
	EXCLUDED,
	/**
	 * A fourth answer, not to be read as EXCLUDED.
	 */
	UNKNOWN
}
