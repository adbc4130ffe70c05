package unnamed;

/**
 * What a mouse drag does in a 3D view.
 */
public enum DragMode
{
	/**
	 * The only mode, so every drag translates.
	 */
	TRANSLATE
}
