package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Filter for folders and the image files that the image readers of this runtime can load.
 */
final class ImageFiles {

	/** accepts sub-folders (to scan them) and files whose extension an image reader knows */
	static final FileFilter FILE_FILTER = file -> {
		// A visible folder is accepted so that its contents can be scanned; a hidden one is
		// skipped.
		if (file.isDirectory())
			return !file.isHidden();
		// Both sides are lower-cased, so "PHOTO.PNG" matches the suffix "png".
		String name = file.getName().toLowerCase(Locale.ROOT);
		for (String suffix : ImageIO.getReaderFileSuffixes()) {
			if (name.endsWith("." + suffix.toLowerCase(Locale.ROOT)))
				return true;
		}
		return false;
	};

	private ImageFiles() {
	}
}
