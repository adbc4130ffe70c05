package unnamed;

/**
 * Value slot of a {@link PointToolPanel} that a picked point or direction is written to.
 */
public enum DirectionSlot {
	POINT3,
	DIR3
}
