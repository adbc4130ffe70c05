package unnamed;

/**
 * Keys of the measures of a solid: its area and its volume.
 */
public enum Measure implements Column2 {
	AREA(ControlType.SURFACE),
	VOLUME(ControlType.VOLUME);

	private final ControlType controlType;

	Measure(ControlType controlType) {
		this.controlType = controlType;
	}

	@Override
	public boolean hasName(String name) {
		// Compares with the constant's exact name, so "area" does not match AREA.
		return name().equals(name);
	}

	@Override
	public ControlType getControlType() {
		return controlType;
	}
}
