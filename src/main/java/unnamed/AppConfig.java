package unnamed;

/**
 * Constants shared by the tables.
 */
public final class AppConfig {

	/** The unit label of a row that stands for one scan of a file, which has its own name and path. */
	public static final String LABEL_U = "U";

	/** The kind of the project file that a merge writes beside the imported file, and reads again on the next merge. */
	public static final FileExtension MERGE_FILE = new FileExtension("msz");

	/**
	 * Holds only constants and has no instances.
	 */
	private AppConfig() {
	}
}
