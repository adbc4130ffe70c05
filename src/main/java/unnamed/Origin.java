package unnamed;

/**
 * Where the images of a view come from: the original images, the copies scaled to one of the
 * {@link DimensionSpec} sizes (in the same order), or the depth projection.
 */
public enum Origin {
	ORIG,
	HD,
	_2K,
	_4K,
	_8K,
	Z;

	/**
	 * @return the scaled copy that holds images of the given height: the smallest size at least
	 *         that high, or the largest one
	 */
	public static Origin forHeight(int height) {
		DimensionSpec[] sizes = DimensionSpec.values();
		for (DimensionSpec size : sizes) {
			if (height <= size.getHeight()) {
				// ORIG comes first, so the copy of each size sits one ordinal after that size.
				return values()[size.ordinal() + 1];
			}
		}
		// Taller than every size: the copy of the largest size, at ordinal sizes.length.
		return values()[sizes.length];
	}
}
