package unnamed;

import javax.swing.SpinnerNumberModel;

/**
 * Spinner model for the hour of a {@link DateTimeDialog}, wrapping around between 0 and 23.
 */
class HourModel extends SpinnerNumberModel {
	final DateTimeDialog owner;

	HourModel(DateTimeDialog owner, int value) {
		super(value, 0, 23, 1);
		this.owner = owner;
	}

	@Override
	public Object getNextValue() {
		int value = getNumber().intValue();
		// Wraps past 23 to 0 instead of stopping at the maximum, where the base model would answer
		// null.
		return value >= 23 ? 0 : value + 1;
	}

	@Override
	public Object getPreviousValue() {
		int value = getNumber().intValue();
		return value <= 0 ? 23 : value - 1;
	}
}
