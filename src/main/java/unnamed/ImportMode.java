package unnamed;

/**
 * How the running import was started: the project that it merges from, if any.
 */
public final class ImportMode {

	/**
	 * Made when the class loads; there is only this one.
	 */
	private static final ImportMode INSTANCE = new ImportMode();

	/**
	 * Volatile, so a source set on one thread is seen by the others.
	 */
	private volatile String source;

	private ImportMode() {
	}

	public static ImportMode getInstance() {
		return INSTANCE;
	}

	/** @return the project that the import merges from, or null */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
