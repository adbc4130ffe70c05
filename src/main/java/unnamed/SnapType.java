package unnamed;

/**
 * What a pick snapped to.
 */
public enum SnapType {
	/**
	 * Nothing was snapped to.
	 */
	NONE,
	VERTEX,
	EDGE,
	FACE,
	DETAIL
}
