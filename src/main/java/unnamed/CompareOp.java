package unnamed;

/** How a search condition compares a value with the text searched for. */
public enum CompareOp {
	CONTAINS,
	EQUALS,
	STARTS_WITH,
	ENDS_WITH;

	/**
	 * Comparisons are case-sensitive; Condition lowers both sides first when case is ignored.
	 */
	public boolean test(String value, String wanted) {
		switch (this) {
			case EQUALS:
				return value.equals(wanted);
			case STARTS_WITH:
				return value.startsWith(wanted);
			case ENDS_WITH:
				return value.endsWith(wanted);
			default:
				return value.contains(wanted);
		}
	}
}
