package unnamed;

/**
 * Keys of the values edited in a {@link PointEditorPanel}: the coordinates of a point or a direction,
 * its angles, its pixel position, and the whole point, direction or angle triple.
 */
public enum CoordinateParam implements Column2 {
	X(ControlType.LENGTH),
	Y(ControlType.LENGTH),
	Z(ControlType.LENGTH),
	/**
	 * Direction components have no unit, so they use SCALE, not LENGTH.
	 */
	DIRX(ControlType.SCALE),
	DIRY(ControlType.SCALE),
	DIRZ(ControlType.SCALE),
	THETA(ControlType.ANGLE),
	PHI(ControlType.ANGLE),
	PSI(ControlType.ANGLE),
	/**
	 * Pixel positions are whole numbers, hence INTEGER.
	 */
	PIXELX(ControlType.INTEGER),
	PIXELY(ControlType.INTEGER),
	POINT3(ControlType.POSITION3),
	DIR3(ControlType.DIRECTION3),
	ANGLE3(ControlType.ANGLE3);

	private final ControlType controlType;

	CoordinateParam(ControlType controlType) {
		this.controlType = controlType;
	}

	@Override
	public boolean hasName(String name) {
		// Exact, case-sensitive match on the constant name; null gives false.
		return name().equals(name);
	}

	@Override
	public ControlType getControlType() {
		return controlType;
	}
}
