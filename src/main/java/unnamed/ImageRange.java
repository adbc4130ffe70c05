package unnamed;

import java.awt.image.BufferedImage;

/** A template image as {@link Solid} reads it: {@code pixelSize} is the width of the world that the image covers. */
public class ImageRange extends TemplateRef {
	public final double pixelSize;

	public ImageRange(BufferedImage image, double size) {
		super(image, size);
		// The same size that the template is given; it is fixed once the range is made.
		this.pixelSize = size;
	}

	public BufferedImage getBuffer() {
		return toBufferedImage();
	}
}
