package unnamed;

/**
 * Receives the status messages of a job.
 */
public interface StatusLogger {

	/**
	 * Messages may be held back until flush.
	 */
	void info(String message);

	void error(String message);

	/** Writes out the messages held back. */
	void flush();
}
