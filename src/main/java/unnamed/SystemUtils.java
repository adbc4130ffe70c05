package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * File helpers of the image jobs.
 */
public final class SystemUtils {

	private SystemUtils() {
	}

	/**
	 * Writes a copy of the images of a folder, scaled to the given percentage of their size, into a new folder beside it.
	 *
	 * @return the new folder
	 * @throws FileAlreadyExistsException if the folder of the copy exists already
	 */
	public static Path scaleTo(Path imageDir, float percent) throws FileAlreadyExistsException {
		// The percentage is rounded into the name: "photos" at 50.4 gives "photos_50".
		Path target = imageDir.resolveSibling(imageDir.getFileName() + "_" + Math.round(percent));
		if (Files.exists(target))
			throw new FileAlreadyExistsException(target.toString());
		// Null where the path is no directory; the target is then still created, empty.
		File[] files = imageDir.toFile().listFiles();
		try {
			Files.createDirectories(target);
			for (File file : files == null ? new File[0] : files) {
				// Folders and files that ImageIO can't read are skipped.
				BufferedImage image = file.isFile() ? ImageIO.read(file) : null;
				if (image == null)
					continue;
				// Each side is at least 1 pixel: 10 pixels at 4% rounds to 0 and becomes 1.
				int width = Math.max(1, Math.round(image.getWidth() * percent / 100f));
				int height = Math.max(1, Math.round(image.getHeight() * percent / 100f));
				// TYPE_INT_RGB drops any alpha channel of the source.
				BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				scaled.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
				String name = file.getName();
				// The format is the text after the last dot, or the whole name where there is no
				// dot.
				ImageIO.write(scaled, name.substring(name.lastIndexOf('.') + 1), target.resolve(name).toFile());
			}
		} catch (IOException e) {
			// An error stops the remaining files but still returns the target.
			Log.logger.error(Log.describe(e));
		}
		return target;
	}
}
