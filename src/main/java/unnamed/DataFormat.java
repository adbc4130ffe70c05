package unnamed;

/**
 * The formats of the files that a point cloud store writes, each with the name of its file.
 */
public enum DataFormat {
	/**
	 * Each constant carries the name of the file it is written to.
	 */
	FORMAT_POINT_CLOUD_DEFAULT("points.bin");

	private final String fileName;

	DataFormat(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
