package app.resource.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Reads an image file.
 */
public final class ImageReader {

	private final BufferedImage image;

	private ImageReader(BufferedImage image) {
		this.image = image;
	}

	/**
	 * Reads the image in a file.
	 * @param path the image file
	 * @return the reader that holds the image
	 * @throws UncheckedIOException if the file can't be read or holds no image of a known format
	 */
	public static ImageReader read(Path path) {
		try {
			final BufferedImage image = ImageIO.read(path.toFile());
			// ImageIO.read returns null where no reader knows the format. That case becomes an
			// IOException, so callers see one kind of failure.
			if (image == null) {
				throw new IOException("No image in a known format: " + path);
			}
			return new ImageReader(image);
		} catch (IOException e) {
			// Wrapped so that read declares no checked exception.
			throw new UncheckedIOException(e);
		}
	}

	public BufferedImage getImage() {
		return image;
	}
}
