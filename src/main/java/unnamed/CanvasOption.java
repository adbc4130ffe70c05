package unnamed;

/**
 * Options of the 3D canvas.
 */
public enum CanvasOption
{
	/**
	 * The only option this enum defines.
	 */
	ESON
}
