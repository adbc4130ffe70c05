package unnamed;

/**
 * When a paint call comes: before or after the scene is rendered.
 * Also holds the label of the current station, shared by the 3D views.
 */
public enum PaintTarget
{
	PRE_RENDER,
	POST_RENDER;

	/**
	 * One label serves every view; it is held by the enum, not by each constant.
	 */
	private static String currentLabel;

	/** Label of the station the views are on, or null. */
	public static String currentLabel()
	{
		return currentLabel;
	}

	public static void setCurrentLabel(String label)
	{
		currentLabel = label;
	}
}
