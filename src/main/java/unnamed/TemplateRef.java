package unnamed;

import java.awt.image.BufferedImage;

/**
 * A template image that a shape is fitted to (see {@link Element2#autoAlign}): the image, centred on the frame of the
 * shape, and the width of the world that it covers.
 */
public class TemplateRef {
	/** The width of the world that the image covers. */
	public final double size;
	/**
	 * toBufferedImage returns this same instance, so changes to it show wherever the reference is
	 * used.
	 */
	private final BufferedImage image;

	public TemplateRef(BufferedImage image, double size) {
		this.image = image;
		this.size = size;
	}

	public BufferedImage toBufferedImage() {
		return image;
	}
}
