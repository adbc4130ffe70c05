package unnamed;

/**
 * How a camera moves when it is focused on an element.
 */
public enum CameraAction
{
	/**
	 * The only movement this enum defines.
	 */
	LOOKAT
}
