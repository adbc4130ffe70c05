package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * An amount in a unit: a length in a {@link LengthUnit} or a duration in a {@link DurationUnit}.
 *
 * @param <Q> the kind of unit
 */
public class Measure2<Q> extends Number {

	private static final long serialVersionUID = 1L;

	private final Q unit;
	private final double value;

	public Measure2(Q unit, double value) {
		this.unit = unit;
		this.value = value;
	}

	/** The guard state of the unit settings. */
	public static Guard[] getAll() {
		return Guard.current();
	}

	/** The length written in {@code text}, as {@code 12.5 cm}; in metres where it names no unit. */
	public static Measure2<LengthUnit> parse(String text) {
		String trimmed = text.trim();
		for (LengthUnit unit : LengthUnit.values()) {
			// The length check keeps a bare symbol from leaving an empty number; a unit counts
			// only where the rest also parses.
			if (trimmed.endsWith(unit.getSymbol()) && trimmed.length() > unit.getSymbol().length()) {
				String number = trimmed.substring(0, trimmed.length() - unit.getSymbol().length()).trim();
				if (LengthUnit.parse(number) != null) {
					return new Measure2<>(unit, LengthUnit.parse(number));
				}
			}
		}
		// No symbol matched together with a number, so the whole text is read as metres.
		Double metres = LengthUnit.parse(trimmed);
		if (metres == null) {
			// A null text throws NullPointerException at trim, before this point.
			throw new NumberFormatException(text);
		}
		return new Measure2<>(LengthUnit.METRE, metres);
	}

	/** The size of {@code unit} in the base unit of its kind (metres, milliseconds). */
	private static double sizeOf(Object unit) {
		if (unit instanceof LengthUnit) {
			return ((LengthUnit) unit).getScale();
		}
		// Any unit that is not a LengthUnit is cast to DurationUnit; other types throw
		// ClassCastException.
		return DurationUnit.toBaseUnits(1, (DurationUnit) unit);
	}

	public Q getUnit() {
		return this.unit;
	}

	/** The same amount in {@code target}, a unit of the same kind. */
	@SuppressWarnings("unchecked")
	public Measure2<Q> to(Object target) {
		// target must be a unit of the same kind. For example, 150 in a unit of scale 0.01
		// converted to a unit of scale 1 gives 150 × 0.01 / 1 = 1.5.
		return new Measure2<>((Q) target, this.value * sizeOf(this.unit) / sizeOf(target));
	}

	public Measure2<Q> convert(Object target) {
		return to(target);
	}

	public Measure2<Q> convertTo(Object target) {
		return to(target);
	}

	public Measure2<Q> valueIn(Object target) {
		return to(target);
	}

	/** The kind of quantity that the unit measures; a length where no kind's units hold it. */
	public UnitKind getKind() {
		// The first kind whose enum class holds the unit wins; LENGTH is the fallback.
		for (UnitKind kind : UnitKind.values()) {
			if (kind.getEnumClass().isInstance(this.unit)) {
				return kind;
			}
		}
		return UnitKind.LENGTH;
	}

	/** Whether the unit measures a quantity of that kind. */
	public boolean isOfKind(UnitKind kind) {
		return getKind() == kind;
	}

	public boolean isOf(MeasureKind kind) {
		// True only for LENGTH with a LengthUnit, so AREA, VOLUME and ANGLE always give false.
		return kind == MeasureKind.LENGTH && this.unit instanceof LengthUnit;
	}

	/** The family of the unit: a length, or none. */
	public UnitType getType() {
		// Duration units count as NONE.
		return this.unit instanceof LengthUnit ? UnitType.LENGTH : UnitType.NONE;
	}

	public UnitType getUnitType() {
		return getType();
	}

	public boolean isCompatible(UnitType type) {
		return getType() == type;
	}

	/** The amount with {@code decimals} decimals and the unit, as {@code 1.5 m}. */
	public String format(int decimals, Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		// Grouping is off, so 1234.5 is never written as "1,234.5"; the decimal sign still follows
		// the locale, so in German 1.5 is written "1,50".
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		return format.format(this.value) + " " + this.unit;
	}

	public String format(int decimals) {
		return format(decimals, Messages2.getLocale());
	}

	public String toText(int decimals) {
		return format(decimals);
	}

	@Override
	public double doubleValue() {
		return this.value;
	}

	@Override
	public float floatValue() {
		return (float) this.value;
	}

	@Override
	public int intValue() {
		// Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
		return (int) this.value;
	}

	@Override
	public long longValue() {
		return (long) this.value;
	}

	@Override
	public String toString() {
		// The raw double, neither rounded nor localized, unlike format.
		return this.value + " " + this.unit;
	}
}
