package unnamed;

/**
 * Divides a panoramic projection into a square grid of mosaic tiles whose number grows with the range of the points:
 * one more tile per side for each {@link #RANGE_PER_TILE} of range.
 */
public class ProjectionSampler {

	public static final double RANGE_PER_TILE = 10.0;

	private final ImageFormat format;
	private final int tilesPerSide;

	public ProjectionSampler(ImageFormat format, double range) {
		this.format = format;
		// Partial steps are dropped: a range of 25 gives 1 + 2 = 3 tiles per side, or 9 tiles. A
		// range of 0 or less gives one tile.
		this.tilesPerSide = 1 + (int) (Math.max(0.0, range) / RANGE_PER_TILE);
	}

	public int getTileCount() {
		return tilesPerSide * tilesPerSide;
	}

	/**
	 * @return the index of the tile at the relative position (u, v) of the panorama, row by row; -1 for no point, or
	 *         for a format other than the sampler's
	 */
	public int indexAt(double u, double v, ImageFormat format, PointStatus status) {
		// The format is compared by identity.
		if (status == PointStatus.NOPOINT || format != this.format) {
			return -1;
		}
		// The clamps put u = 1.0 at the right edge, and values outside 0 to 1, into the border
		// tile instead of past the grid.
		int column = Math.min(tilesPerSide - 1, Math.max(0, (int) (u * tilesPerSide)));
		int row = Math.min(tilesPerSide - 1, Math.max(0, (int) (v * tilesPerSide)));
		return row * tilesPerSide + column;
	}

	/** @return the tile index of the panorama pixel (x, y) of a width x height panorama, for points at that range */
	public static int colorIndexAt(ImageFormat format, double range, double x, double y, int width, int height) {
		// This builds a new sampler on each call. Pixel x = width maps to the last column.
		return new ProjectionSampler(format, range).indexAt(x / width, y / height, format, PointStatus.STANDARD);
	}
}
