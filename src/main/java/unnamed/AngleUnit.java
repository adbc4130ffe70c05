package unnamed;

/**
 * A unit of angle, with its size in radians and its symbol.
 */
public enum AngleUnit implements Quantity.Unit {
	RADIAN(1.0, "rad"),
	/**
	 * The factor is radians per unit. For example, 90° × π/180 = π/2 rad.
	 */
	DEGREE(Math.PI / 180.0, "°");

	private final double factor;
	private final String symbol;

	AngleUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	/** The unit that angles are edited in by default. */
	public static AngleUnit getDefault() {
		return DEGREE;
	}

	@Override
	public double getFactor() {
		return this.factor;
	}

	@Override
	public MeasureKind getKind() {
		return MeasureKind.ANGLE;
	}

	@Override
	public String getSymbol() {
		return this.symbol;
	}

	@Override
	public String toString() {
		// Prints the symbol, not the constant name.
		return this.symbol;
	}
}
