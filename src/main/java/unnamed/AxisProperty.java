package unnamed;

/**
 * Keys of the placement of a shape or group: its axes and their precedence, its matrix, its centre, its lengths and
 * the components of its direction vectors.
 */
public enum AxisProperty implements Column2 {
	/**
	 * Keys match name() exactly and with case, so renaming a constant changes its key.
	 */
	AXISX(ControlType.DIRECTION3),
	AXISY(ControlType.DIRECTION3),
	AXISZ(ControlType.DIRECTION3),
	AXISX_PRECEDENCE(ControlType.INTEGER),
	AXISY_PRECEDENCE(ControlType.INTEGER),
	AXISZ_PRECEDENCE(ControlType.INTEGER),
	MATRIX(ControlType.MATRIX3),
	CENTER(ControlType.POSITION3),
	CENTER_X(ControlType.LENGTH),
	CENTER_Y(ControlType.LENGTH),
	CENTER_Z(ControlType.LENGTH),
	LENGTH_U(ControlType.LENGTH),
	LENGTH_V(ControlType.LENGTH),
	/**
	 * The nine SCALE entries are the components of the three direction vectors.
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

	AxisProperty(ControlType controlType) {
		this.controlType = controlType;
	}

	@Override
	public boolean hasName(String name) {
		return name().equals(name);
	}

	@Override
	public ControlType getControlType() {
		return controlType;
	}
}
