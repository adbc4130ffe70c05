package unnamed;

/**
 * Priority of an axis when a frame is built from two directions: the primary axis is kept as given,
 * the secondary one is made orthogonal to it and the tertiary one is their cross product.
 */
public enum AxisPriority {
	/**
	 * Order matters: defaultSlots makes X primary, Y secondary and Z tertiary.
	 */
	PRIMARY,
	SECONDARY,
	TERTIARY
}
