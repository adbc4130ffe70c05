package unnamed;

/**
 * Keys of the sizes of a round shape: its radius and its area.
 */
public enum Dimension implements Column2 {
	RADIUS(ControlType.LENGTH),
	AREA(ControlType.SURFACE);

	private final ControlType controlType;

	Dimension(ControlType controlType) {
		this.controlType = controlType;
	}

	@Override
	public boolean hasName(String name) {
		// Matches the constant's name exactly, case included: RADIUS matches, radius does not.
		return name().equals(name);
	}

	@Override
	public ControlType getControlType() {
		return controlType;
	}
}
