package unnamed;

/**
 * The values that a route shows in the tables: the number of its points, the table of its points, the area it
 * encloses and the number of its components (the outline and its rings).
 */
public enum ItemType2 implements Column {
	NUM_POINTS(ControlType.INTEGER),
	VERTEX_TABLE(ControlType.VERTEX_LIST),
	AREA(ControlType.SURFACE),
	/**
	 * Components count the outline and its rings, so a route with two rings has three.
	 */
	COMPONENTS(ControlType.INTEGER);

	private final ControlType type;

	ItemType2(ControlType type) {
		this.type = type;
	}

	@Override
	public ControlType getType() {
		return type;
	}
}
