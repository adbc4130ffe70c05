package unnamed;

/**
 * The image file types that exports are written in, with their file name extension.
 */
public enum FileType {
	PNG("png"), JPG("jpg");

	private final String extension;

	FileType(String extension) {
		// The extension is given separately, so renaming a constant does not change it.
		this.extension = extension;
	}

	/** @return the extension without the dot, also the format name that image writers know */
	public String getExtension() {
		return extension;
	}
}
