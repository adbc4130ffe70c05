package unnamed;

/**
 * The values of a selection group that count its items, and the change that deletes them.
 */
public enum ChangeType2 implements Column2 {
	DELETE,
	COUNTSELECTED,
	COUNTIMPACTED;

	@Override
	public boolean hasName(String name) {
		return name().equalsIgnoreCase(name);
	}
}
