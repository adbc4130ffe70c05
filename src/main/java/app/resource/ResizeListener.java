package app.resource;

/**
 * Settings of the shared default texture: the side, in pixels, of its square image.
 */
final class ResizeListener {
	/**
	 * Side 16 makes a 16 by 16 default image: 1024 bytes at 4 bytes a pixel.
	 */
	private static final ResizeListener INSTANCE = new ResizeListener(16);

	/**
	 * Side of the default texture's image.
	 */
	final int size;

	private ResizeListener(final int size) {
		this.size = size;
	}

	static ResizeListener getInstance() {
		return INSTANCE;
	}
}
