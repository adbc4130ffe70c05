package unnamed;

/**
 * Keys of the axes of a group's coordinate system, as edited in a {@link ButtonEditor}.
 */
public enum CoordSystem implements Column2 {
	CS_AXISX,
	CS_AXISY,
	CS_AXISZ;

	/**
	 * Exact, case-sensitive match on the constant name; null gives false.
	 */
	@Override
	public boolean hasName(String name) {
		return name().equals(name);
	}

	@Override
	public ControlType getControlType() {
		return ControlType.DIRECTION3;
	}
}
