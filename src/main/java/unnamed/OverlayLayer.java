package unnamed;

/**
 * The layer of a viewer that draws a grid of lines over the image, to read off places and sizes.
 */
public class OverlayLayer {

	/** The distance of the lines, in the image's pixels. */
	private final int spacing = 100;

	/**
	 * Always 100 image pixels; nothing changes it.
	 */
	public int getSpacing() {
		return spacing;
	}

	@Override
	public String toString() {
		return "Grid";
	}
}
