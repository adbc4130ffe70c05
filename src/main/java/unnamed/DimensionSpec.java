package unnamed;

/**
 * The sizes of the images that a projection renders, by name.
 */
public enum DimensionSpec {
	/**
	 * The names start with an underscore because an identifier cannot begin with a digit.
	 */
	_HD("HD", 1280, 720),
	/**
	 * 2048 by 1080 is not 16:9, unlike the other sizes.
	 */
	_2K("2K", 2048, 1080),
	_4K("4K", 3840, 2160),
	_8K("8K", 7680, 4320);

	/** The size used where none is given. */
	public static final DimensionSpec defaultDim = _2K;

	private final String label;
	private final int width;
	private final int height;

	DimensionSpec(String label, int width, int height) {
		this.label = label;
		this.width = width;
		this.height = height;
	}

	public String getLabel() {
		return label;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The labels of all sizes, in the order of {@link #values()}. */
	public static String[] labels() {
		// values() follows declaration order, so the labels come as HD, 2K, 4K, 8K.
		DimensionSpec[] all = values();
		String[] labels = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			labels[i] = all[i].label;
		}
		return labels;
	}
}
