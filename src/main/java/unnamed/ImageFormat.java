package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * A format that images are written and read in, with its file extension and the name that {@link javax.imageio.ImageIO}
 * knows it by.
 */
public enum ImageFormat {
	JPG("jpg"),
	PNG("png");

	/** The formats that colour and grey images are looked for in. */
	public static final ImageFormat[] JPG_IMAGE_TYPES = { JPG };

	/** The formats that depth images are looked for in. */
	public static final ImageFormat[] PNG_IMAGE_TYPES = { PNG };

	private final FileExtension extension;

	ImageFormat(String extension) {
		this.extension = new FileExtension(extension);
	}

	/** The format of {@code file}, by its extension; PNG, which loses nothing, where it is none of them. */
	public static ImageFormat fromFile(File file) {
		FileExtension extension = FileExtension.of(file.getName());
		// No constant has the extension jpeg, so it is mapped to JPG here.
		if (extension.getName().equals("jpeg")) {
			return JPG;
		}
		for (ImageFormat format : values()) {
			if (format.extension.equals(extension)) {
				return format;
			}
		}
		// A missing or unknown extension also lands here.
		return PNG;
	}

	/** The extension with its dot, as in {@code .png}. */
	public String getExtension() {
		return this.extension.getSuffix();
	}

	public String extension() {
		return getExtension();
	}

	/** The filter that shows the files of this format in a file chooser. */
	public FileChooserFilter getFilter() {
		return new FileChooserFilter(name(), this.extension);
	}

	/** Whether images of this format keep an alpha channel. */
	public boolean hasAlpha() {
		// JPG keeps no alpha; ImageIo.write draws an alpha image onto opaque RGB before writing it
		// as jpg.
		return this == PNG;
	}

	public String getFormatName() {
		return this.extension.getName();
	}

	/** {@code name} with the extension of this format; another extension goes first where {@code replace}. */
	public String fileName(String name, boolean replace) {
		return this.extension.resolveName(name, replace);
	}

	public Path resolve(Path path, boolean replace) {
		return this.extension.apply(path, replace);
	}
}
