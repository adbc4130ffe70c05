/*
 * Lists the fields common to every element table, each paired with the control type used to show
 * and edit its values.
 */
package unnamed;

/**
 * The fields that every element's table has.
 */
public enum CommonField implements Column {
	ID(ControlType.INTEGER),
	NAME(ControlType.STRING),
	VERSION_SOFT(ControlType.STRING),
	DATE_CREATED(ControlType.STRING);

	private final ControlType type;

	CommonField(ControlType type) {
		this.type = type;
	}

	@Override
	public ControlType getType() {
		return type;
	}
}
