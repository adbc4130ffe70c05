package unnamed;

/**
 * The view that the main window shows.
 */
public enum ViewMode {
	/**
	 * viewModeOf returns UNKNOWN where the component has no canvas above it.
	 */
	UNKNOWN,
	ALL,
	VIEW3D,
	TOP_VIEW,
	POV,
	EXPLORE,
	ESON,
	GROUP_BROWSER
}
