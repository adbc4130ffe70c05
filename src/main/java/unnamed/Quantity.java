package unnamed;

import java.util.Locale;

/**
 * A measured value with its unit, convertible to the other units of its kind.
 *
 * @param <U> the kind of unit: length, area or volume units
 */
public class Quantity<U extends Quantity.Unit> {

	/** A unit of measure: its size in the base unit of its kind (metre, square metre, cubic metre). */
	public interface Unit {

		double getFactor();

		MeasureKind getKind();

		String getSymbol();
	}

	private final U unit;
	private final double value;

	public Quantity(U unit, double value) {
		this.unit = unit;
		this.value = value;
	}

	public U getUnit() {
		return unit;
	}

	public double doubleValue() {
		return value;
	}

	public boolean isKind(MeasureKind kind) {
		return unit.getKind() == kind;
	}

	/** @return the value in the target unit */
	public Double to(U target) {
		// Only the two factors are used, so the target should be of the same kind. For example, 2
		// at factor 0.0254 to factor 1 gives 0.0508.
		return value * unit.getFactor() / target.getFactor();
	}

	/** @return the same quantity in the target unit */
	public Quantity<U> convertTo(U target) {
		return new Quantity<>(target, to(target));
	}

	/** @return the value with the given number of decimals and the unit's symbol, such as "2.5 in" */
	public String toText(int decimals) {
		// Locale.ROOT keeps a dot as the decimal separator in every user locale.
		return String.format(Locale.ROOT, "%." + decimals + "f %s", value, unit.getSymbol());
	}

	@Override
	public String toString() {
		// This prints the value at full precision, unlike toText.
		return value + " " + unit.getSymbol();
	}
}
