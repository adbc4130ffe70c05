package unnamed;

/**
 * Columns of the entry table, in their model order, and the state of the point display.
 */
public enum Environment {
	/**
	 * The ordinal is the column's model index, so inserting or moving a constant shifts every
	 * column after it.
	 */
	activeColumn,
	publicColumn,
	idColumn,
	nameColumn,
	XColumn,
	YColumn,
	ZColumn,
	inDataSysColumn,
	commentColumn,
	editModeColumn;

	private static String marker = "";

	private static boolean legacy;

	public int getIndex() {
		return ordinal();
	}

	public static String getMarker() {
		return marker;
	}

	public static void setMarker(String marker) {
		Environment.marker = marker;
	}

	public static boolean isLegacy() {
		return legacy;
	}
}
