package unnamed;

/**
 * Kinds of columns and values: the columns of the scan table (which have an index), the kinds of cells, values and
 * rule outputs, and the attributes of an extruded polygon.
 */
public enum ColumnType implements Column {
	/**
	 * Only the first four constants have a scan table index; the others get -1 from the
	 * constructor without arguments.
	 */
	FILETYPE(0),
	NAME(1),
	UNIT(2),
	STATUS(3),
	BUTTON,
	SCALAR,
	POSITION3,
	OUT_PM,
	OUT_BUBBLE,
	SET_FLAG,
	SUBLIST_COLUMN,
	HEIGHT,
	AREA,
	AREAUV,
	VOLUME,
	TOP_VERTEX_TABLE;

	private final int index;

	ColumnType() {
		this(-1);
	}

	ColumnType(int index) {
		this.index = index;
	}

	/** The kind of the column's values. */
	@Override
	public ControlType getType() {
		switch (this) {
		case HEIGHT:
			return ControlType.LENGTH;
		case AREA:
		case AREAUV:
			return ControlType.SURFACE;
		case VOLUME:
			return ControlType.VOLUME;
		case POSITION3:
			return ControlType.POSITION3;
		// Every kind not listed, the scan table columns included, holds text.
		default:
			return ControlType.STRING;
		}
	}

	/** The position of the column in the scan table, or -1 if it is not a column of that table. */
	public int getIndex() {
		return index;
	}
}
