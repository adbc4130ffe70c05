package unnamed;

/**
 * How the mouse steers a point-of-view panel.
 */
public enum ControlMode {
	DEFAULT,
	ROTATE,
	PAN
}
