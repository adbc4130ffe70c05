package unnamed;

/**
 * Constants shared by the tables.
 */
public final class AppConfig {

	/** The unit label of a row that stands for one scan of a file, which has its own name and path. */
	public static final String LABEL_U = "U";

	private AppConfig() {
	}
}
