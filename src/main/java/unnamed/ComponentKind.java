package unnamed;

/**
 * The textures that a spherical patch binds to its shader.
 */
public enum ComponentKind {
	/**
	 * ordinal() follows declaration order; reordering changes it for any code that relies on it.
	 */
	TEXT_COLOR,
	TEXT_DEPTH,
	TEXT_MASK_Z,
	TEXT_PATCH_COLOR_Z,
	TEXT_PATCH_DEPTH_Z
}
