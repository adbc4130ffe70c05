package unnamed;

/**
 * A unit of volume, with its size in cubic metres and its symbol. {@link #PIVOT} is the cube of the length unit
 * chosen in the settings.
 */
public enum VolumeUnit implements Quantity.Unit {
	METRE3(1.0, "m³"),
	CENTIMETER3(1.0e-6, "cm³"),
	MILLIMETER3(1.0e-9, "mm³"),
	/**
	 * Its stored factor and symbol are not used: getFactor and getSymbol derive both from the
	 * current length unit.
	 */
	PIVOT(0.0, "");

	private final double factor;
	private final String symbol;

	VolumeUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	@Override
	public double getFactor() {
		// Cubed from the current length unit on every call, so a change of setting takes effect at
		// once; a scale of 0.01 gives 1.0e-6.
		if (this == PIVOT) {
			double scale = LengthUnit.current().getScale();
			return scale * scale * scale;
		}
		return this.factor;
	}

	@Override
	public MeasureKind getKind() {
		return MeasureKind.VOLUME;
	}

	@Override
	public String getSymbol() {
		return this == PIVOT ? LengthUnit.current().getSymbol() + "³" : this.symbol;
	}

	@Override
	public String toString() {
		return getSymbol();
	}
}
