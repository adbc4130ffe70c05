package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Scales and writes images.
 */
final class ImageUtils {

	private ImageUtils() {
	}

	/**
	 * {@code image} scaled to {@code width} x {@code height}.
	 *
	 * @param quality 1: nearest neighbour, 2: bilinear, more: bicubic
	 */
	static BufferedImage scale(BufferedImage image, int width, int height, int quality) {
		// TYPE_CUSTOM can't be passed to the BufferedImage constructor, so such images are scaled
		// into ARGB.
		BufferedImage result = new BufferedImage(width, height,
				image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
		Graphics2D g = result.createGraphics();
		// A quality of zero or below also gives nearest neighbour.
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, quality <= 1
				? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
				: quality == 2 ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return result;
	}

	/** Writes {@code image} to {@code file} in {@code format}. */
	static void write(BufferedImage image, Path file, ImageFormat format) {
		try {
			// ImageIO.write answers false when no writer knows the format; that is turned into an
			// exception so it can't pass unnoticed.
			if (!ImageIO.write(image, format.getFormatName(), file.toFile())) {
				throw new IOException("No writer for " + format.getFormatName());
			}
		} catch (IOException e) {
			// Unchecked, so callers need not declare the failure.
			throw new UncheckedIOException(e);
		}
	}
}
