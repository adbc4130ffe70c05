package unnamed;

import java.awt.image.BufferedImage;

/**
 * Learns of the images that a renderer ({@link Selector}) has ready.
 */
public interface RendererListener {
	/** The renderer has an image ready to be shown. */
	void onImageReady(Selector renderer);

	/** The preview of a camera's image is at hand, or gone where the image is null. */
	void onPreviewImage(PreviewImage preview, BufferedImage image, boolean recreate);
}
