package unnamed;

/**
 * Unit family of the values shown by a {@link PointEditorPanel}.
 */
public enum UnitType {
	NONE,
	LENGTH,
	ANGLE;

	/**
	 * @return the unit that {@link Measure2}s of this type are converted to: metres for lengths, and the
	 *         base duration unit for the others, the only other units that {@link Measure2} holds
	 */
	public Object getBaseUnit() {
		// Returns Object because the two units belong to different enums.
		return this == LENGTH ? LengthUnit.METRE : DurationUnit.MILLISECONDS;
	}
}
