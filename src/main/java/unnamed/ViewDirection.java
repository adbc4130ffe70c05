package unnamed;

/**
 * The fixed directions a view can be turned to.
 */
public enum ViewDirection
{
	/**
	 * ordinal() and values() follow this order, so a constant added in the middle shifts the ones
	 * after it.
	 */
	FRONT,
	RIGHT,
	BACK,
	LEFT,
	UP,
	DOWN,
	LEFT_45,
	RIGHT_45
}
