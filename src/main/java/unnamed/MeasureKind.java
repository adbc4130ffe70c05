package unnamed;

/**
 * Kinds of measured quantities.
 */
public enum MeasureKind
{
	LENGTH,
	AREA,
	VOLUME,
	/**
	 * Measure2.isOf is true only for LENGTH.
	 */
	ANGLE
}
