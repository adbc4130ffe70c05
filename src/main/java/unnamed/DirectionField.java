package unnamed;

/**
 * Keys of the components of the direction vectors of a plane: the x, y and z of its three axes.
 */
public enum DirectionField implements Column2 {
	/**
	 * Named DIR_axis_component. For example, DIR_Y_Z is the z component of the y axis.
	 */
	DIR_X_X(ControlType.SCALE),
	DIR_X_Y(ControlType.SCALE),
	DIR_X_Z(ControlType.SCALE),
	DIR_Y_X(ControlType.SCALE),
	DIR_Y_Y(ControlType.SCALE),
	DIR_Y_Z(ControlType.SCALE),
	DIR_Z_X(ControlType.SCALE),
	DIR_Z_Y(ControlType.SCALE),
	DIR_Z_Z(ControlType.SCALE);

	private final ControlType controlType;

	DirectionField(ControlType controlType) {
		this.controlType = controlType;
	}

	@Override
	public boolean hasName(String name) {
		// Matches the constant's name exactly, case included.
		return name().equals(name);
	}

	@Override
	public ControlType getControlType() {
		return controlType;
	}
}
