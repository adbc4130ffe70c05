package unnamed;

/**
 * The measured fields of a pipe or a part in an assembly list.
 */
public enum ColumnField implements Column {
	/**
	 * Found by the exact constant name through Column.hasName.
	 */
	DIAMETER(ControlType.PIPE_DIAM),
	LENGTH(ControlType.LENGTH);

	private final ControlType type;

	ColumnField(ControlType type) {
		this.type = type;
	}

	@Override
	public ControlType getType() {
		return type;
	}
}
