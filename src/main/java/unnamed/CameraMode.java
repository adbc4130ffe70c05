package unnamed;

/**
 * How the camera of a view is steered: looking at a point, or left as it is (NOP).
 */
public enum CameraMode {
	/**
	 * Ordinals follow declaration order: LOOKAT is 0, NOP 1.
	 */
	LOOKAT,
	NOP
}
