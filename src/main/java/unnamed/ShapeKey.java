package unnamed;

/**
 * Keys of the size and axes of a rounded polygon shape: the components of its three direction vectors, its width, height and depth.
 */
public enum ShapeKey implements Column2 {
	/**
	 * The nine direction components are edited as scales; only width, height and depth are
	 * lengths.
	 */
	DIR_X_X(ControlType.SCALE),
	DIR_X_Y(ControlType.SCALE),
	DIR_X_Z(ControlType.SCALE),
	DIR_Y_X(ControlType.SCALE),
	DIR_Y_Y(ControlType.SCALE),
	DIR_Y_Z(ControlType.SCALE),
	DIR_Z_X(ControlType.SCALE),
	DIR_Z_Y(ControlType.SCALE),
	DIR_Z_Z(ControlType.SCALE),
	WIDTH(ControlType.LENGTH),
	HEIGHT(ControlType.LENGTH),
	DEPTH(ControlType.LENGTH);

	private final ControlType controlType;

	ShapeKey(ControlType controlType) {
		this.controlType = controlType;
	}

	@Override
	public boolean hasName(String name) {
		// Matches the constant name exactly, case included.
		return name().equals(name);
	}

	@Override
	public ControlType getControlType() {
		return controlType;
	}
}
