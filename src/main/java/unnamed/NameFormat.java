package unnamed;

/**
 * The parts of the names that the application gives its folders and files.
 */
public enum NameFormat {
	/** The ending of the name of the data folder. */
	FILE_NAME_FORMAT("Data");

	private final String text;

	NameFormat(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
