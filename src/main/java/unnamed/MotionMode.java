package unnamed;

/**
 * How the camera of a point-of-view panel moves.
 */
public enum MotionMode {
	STATIONNARY,
	MOVING
}
