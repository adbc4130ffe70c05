package unnamed;

/**
 * The properties of a point cloud node: the actions on its imported points, their number and file, and how they are
 * shown.
 */
public enum ShapeProperty implements Column2 {
	EXTRACT, IMPORT, CLEAR, NUM_POINTS, IMPORTED_FILE, PREFER_IMPORTED, HIDE_SOURCE_POINTS;

	@Override
	public boolean hasName(String name) {
		return name().equals(name);
	}

	@Override
	public ControlType getControlType() {
		// EXTRACT, IMPORT, CLEAR and NUM_POINTS fall to the default and are edited as strings.
		switch (this) {
		case IMPORTED_FILE:
			return ControlType.PATH;
		case PREFER_IMPORTED:
		case HIDE_SOURCE_POINTS:
			return ControlType.BOOLEAN;
		default:
			return ControlType.STRING;
		}
	}
}
