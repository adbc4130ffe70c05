package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A unit of length, with its size in metres and its symbol.
 */
public enum LengthUnit implements Quantity.Unit {
	METRE(1.0, "m"),
	DECIMETER(0.1, "dm"),
	CENTIMETER(0.01, "cm"),
	MILLIMETER(0.001, "mm"),
	INCH(0.0254, "in");

	/**
	 * Takes an optional sign, a "." or "," decimal, an optional exponent and lowercase unit
	 * letters: "2,5 cm" gives 0.025, "12" gives 12.0, and ".5" works but "5." and "5 MM" do not.
	 */
	private static final Pattern NUMBER = Pattern.compile("\\s*([-+]?[0-9]*[.,]?[0-9]+(?:[eE][-+]?[0-9]+)?)\\s*([a-z]*)\\s*");

	private final double scale;
	private final String symbol;

	LengthUnit(double scale, String symbol) {
		this.scale = scale;
		this.symbol = symbol;
	}

	/** The unit that lengths are given in by default. */
	public static LengthUnit getDefault() {
		return METRE;
	}

	/** The unit chosen in the settings. */
	public static LengthUnit current() {
		return SettingsManager.unitSystem;
	}

	/**
	 * The number in {@code text}; where a unit symbol follows it, the length in metres. Null where the text is no
	 * number.
	 */
	public static Double parse(String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = NUMBER.matcher(text);
		if (!matcher.matches()) {
			return null;
		}
		double value = Double.parseDouble(matcher.group(1).replace(',', '.'));
		String unit = matcher.group(2);
		// With no unit the number is returned unconverted.
		if (unit.isEmpty()) {
			return value;
		}
		for (LengthUnit candidate : values()) {
			if (candidate.symbol.equals(unit)) {
				return value * candidate.scale;
			}
		}
		// Unknown symbols such as "ft" give null.
		return null;
	}

	/** The size of the unit in metres. */
	public double getScale() {
		return this.scale;
	}

	@Override
	public double getFactor() {
		return this.scale;
	}

	@Override
	public MeasureKind getKind() {
		return MeasureKind.LENGTH;
	}

	@Override
	public String getSymbol() {
		return this.symbol;
	}

	public String toText() {
		return this.symbol;
	}

	/** A regular expression that finds the symbol of the unit after a number. */
	public String pattern() {
		// \b stops "m" from matching inside "5 mm". The lookbehind requires a digit before the
		// spaces.
		return "(?<=[0-9])\\s*" + Pattern.quote(this.symbol) + "\\b";
	}

	/** The length of {@code value} in this unit. */
	public Measure2<LengthUnit> of(float value) {
		return new Measure2<>(this, value);
	}

	@Override
	public String toString() {
		return this.symbol;
	}
}
