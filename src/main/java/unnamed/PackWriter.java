package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a pack: a zip file with the images that are not external and an index of all images, each with its anchor
 * and, for an external one, its file (absolute for {@link LocatorType#LOCATOR_LEGACY}, else beside the pack).
 */
public class PackWriter extends PackBase {

	/** The entry of the index of a pack. */
	private static final String INDEX_ENTRY = "index.txt";

	public PackWriter(Path target, Path source, LayerSet layers, boolean overwrite, LocatorType locatorType) {
		super(target, source, layers, overwrite, locatorType);
	}

	/** @return a writer of the pack into another file: the same source, layers and tree */
	public static PackWriter forTarget(PackBase pack, Path target) {
		// Overwrite is always true here. The tree is shared and not copied, so create writes it as
		// it is and does not call prepare.
		PackWriter writer = new PackWriter(target, pack.source, pack.layers, true, pack.locatorType);
		writer.tree = pack.tree;
		return writer;
	}

	/**
	 * Writes the pack file, with the extra files given (may be null).
	 *
	 * @return whether it is written
	 */
	public boolean create(List<Path> extraFiles) {
		// Only a writer without a tree reads the source; one given a tree, as by forTarget, keeps
		// it.
		if (tree == null && !prepare()) {
			return false;
		}
		if (Files.exists(target) && !overwrite) {
			Log.logger.error("Pack exists: " + target);
			return false;
		}
		StringBuilder index = new StringBuilder();
		// Files.newOutputStream creates the target or cuts an existing one to nothing.
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(target))) {
			for (ImageItem image : images()) {
				// Each index line is the image's data, a tab and its name, and for an external
				// image a tab and its file.
				index.append(image.getData()).append('\t').append(image.getName());
				if (image.isExternal()) {
					Path file = image.getFile().toPath();
					// A legacy locator keeps the absolute path. Any other keeps only the file
					// name, which must then lie beside the pack.
					index.append('\t').append(locatorType == LocatorType.LOCATOR_LEGACY
							? file.toAbsolutePath() : file.getFileName());
				} else {
					// The entry takes the image's name. Two images with one name make
					// ZipOutputStream throw, and create then returns false.
					copy(zip, image.getName(), image.getFile().toPath());
				}
				index.append('\n');
			}
			if (extraFiles != null) {
				for (Path extra : extraFiles) {
					// Extra files are stored under their bare file names, next to the images.
					copy(zip, extra.getFileName().toString(), extra);
				}
			}
			// The index comes last, once every image has added its line.
			zip.putNextEntry(new ZipEntry(INDEX_ENTRY));
			zip.write(index.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			return true;
		} catch (IOException e) {
			Log.logger.error("Pack not written: " + target, e);
			return false;
		}
	}

	private List<ImageItem> images() {
		List<ImageItem> images = new java.util.ArrayList<>();
		tree.forEach(node -> {
			if (node.getItem() instanceof ImageItem image) {
				images.add(image);
			}
		});
		return images;
	}

	private static void copy(ZipOutputStream zip, String name, Path file) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		// The cast picks Files.copy to a stream, which leaves the zip open for the next entry.
		Files.copy(file, (OutputStream) zip);
		zip.closeEntry();
	}

	/**
	 * Puts the camera's item file into the folder of its pack, where it lies elsewhere.
	 *
	 * @param withMasks whether the masks were exported beside the pack
	 * @return whether the item file stands in the folder
	 */
	public static boolean write(Camera camera, Path folder, boolean withMasks) {
		Path item = camera.getPath();
		Path copy = folder.resolve(item.getFileName());
		try {
			// The copy is skipped where the item file already lies in the folder. isSameFile
			// throws where either folder is missing, and that ends in false.
			if (!Files.isSameFile(item.toAbsolutePath().getParent(), folder.toAbsolutePath())) {
				Files.copy(item, copy, StandardCopyOption.REPLACE_EXISTING);
			}
			Log.logger.debug("Pack of " + camera.getName() + " in " + folder + (withMasks ? " with masks" : ""));
			// This is true whether the file was copied or was there already.
			return Files.exists(copy);
		} catch (IOException e) {
			Log.logger.error("Camera not written: " + copy, e);
			return false;
		}
	}
}
