package unnamed;

/**
 * How a 3D view zooms.
 */
public enum ZoomMode
{
	/**
	 * The only mode: zooming changes the screen scale.
	 */
	CHANGE_SCREEN_SCALE
}
