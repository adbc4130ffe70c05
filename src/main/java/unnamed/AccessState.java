package unnamed;

/**
 * How a value or a control may be used: changed, only read, greyed out or not shown.
 */
public enum AccessState {
	ENABLED,
	READ_ONLY,
	DISABLED,
	HIDDEN,
	/**
	 * UNKNOWN is not one of the four uses that the type comment names.
	 */
	UNKNOWN
}
