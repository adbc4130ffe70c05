package unnamed;

/**
 * The kinds of images that a camera's layer set holds: the fixed single image, the full image,
 * the tiles, the primary, secondary and tertiary layers, and all of them together.
 */
public enum CameraKind {
	FIXED,
	FULL,
	TILE,
	PRIMARY,
	SECONDARY,
	TERTIARY,
	TOTAL;

	/**
	 * @return the index of the entry of the tile in the given column and row; a fixed image has
	 *         only one entry, of index 0
	 */
	public int tileIndex(int column, int row) {
		// Row goes in the high 16 bits, column in the low; column 3, row 2 gives 0x20003. Columns
		// stay within 0..65535 to keep entries apart.
		return this == FIXED ? 0 : (row << 16) | column;
	}
}
