package unnamed;

/**
 * How a scene is loaded and drawn.
 */
public enum RenderMode {
	DEFAULT,
	AUTOMATIC,
	MANUAL,
	DEPTH_FIRST,
	LEVEL_BY_LEVEL
}
