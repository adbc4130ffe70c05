package unnamed;

/**
 * The kinds of point files that clouds are read from and written to.
 */
public enum FileFormat implements DefaultChannel {
	/** text lines of coordinates, and colors where they are kept */
	XYZ("xyz"),
	/** a count line, then text lines of coordinates, intensity and colors */
	PTS("pts"),
	/** the exchange format of laser scans (binary: {@link CloudConverter} reads only text lines) */
	E57("e57");

	private final FileExtension extension;

	FileFormat(String name) {
		this.extension = new FileExtension(name);
	}

	public FileExtension getExtension() {
		return extension;
	}

	@Override
	public ExtensionHelper[] getExtensions() {
		// Each call makes a new array, so changing it leaves the format's extension as it was.
		return new ExtensionHelper[] { extension };
	}
}
