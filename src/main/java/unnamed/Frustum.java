package unnamed;

/**
 * The depth levels of the view volume that the settings give, from the farthest below to the farthest above, in
 * the order the settings list them.
 */
public class Frustum {

	private final float[] levels;

	public Frustum(float... levels) {
		// Cloned, so later changes to the caller's array do not reach the frustum.
		this.levels = levels.clone();
	}
}
