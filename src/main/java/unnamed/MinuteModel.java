package unnamed;

import javax.swing.SpinnerNumberModel;

/**
 * Spinner model for the minute of a {@link DateTimeDialog}, wrapping around between 0 and 59.
 */
class MinuteModel extends SpinnerNumberModel {
	final DateTimeDialog owner;

	MinuteModel(DateTimeDialog owner, int value) {
		super(value, 0, 59, 1);
		this.owner = owner;
	}

	@Override
	public Object getNextValue() {
		int value = getNumber().intValue();
		// Past 59 it goes back to 0, where the base model would stop at its maximum.
		return value >= 59 ? 0 : value + 1;
	}

	@Override
	public Object getPreviousValue() {
		int value = getNumber().intValue();
		// Below 0 it goes round to 59.
		return value <= 0 ? 59 : value - 1;
	}
}
