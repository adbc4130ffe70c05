package unnamed;

/**
 * A unit of area, with its size in square metres and its symbol. {@link #PIVOT} is the square of the length unit
 * chosen in the settings.
 */
public enum AreaUnit implements Quantity.Unit {
	METRE2(1.0, "m²"),
	CENTIMETER2(1.0e-4, "cm²"),
	MILLIMETER2(1.0e-6, "mm²"),
	/**
	 * PIVOT's stored factor and symbol are not read; both come from LengthUnit.current() at each
	 * call, so they follow the settings.
	 */
	PIVOT(0.0, "");

	private final double factor;
	private final String symbol;

	AreaUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	@Override
	public double getFactor() {
		if (this == PIVOT) {
			double scale = LengthUnit.current().getScale();
			// E.g. a length scale of 0.01 gives 1.0e-4, the factor of CENTIMETER2.
			return scale * scale;
		}
		return this.factor;
	}

	@Override
	public MeasureKind getKind() {
		return MeasureKind.AREA;
	}

	@Override
	public String getSymbol() {
		return this == PIVOT ? LengthUnit.current().getSymbol() + "²" : this.symbol;
	}

	@Override
	public String toString() {
		return getSymbol();
	}
}
