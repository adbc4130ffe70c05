package unnamed;

/**
 * Where a snap was found: nowhere, on the overlay drawn over the view, or in the scene.
 */
public enum SnapMode {
	/**
	 * No snap was found.
	 */
	NONE,
	OVERLAY,
	SCENE
}
