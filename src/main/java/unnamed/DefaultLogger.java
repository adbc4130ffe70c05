package unnamed;

/**
 * Writes the status messages of a job to the log.
 */
public class DefaultLogger implements StatusLogger {

	/**
	 * Shared instance; it holds no state.
	 */
	public static final DefaultLogger INSTANCE = new DefaultLogger();

	@Override
	public void info(String message) {
		Log.logger.info(message);
	}

	@Override
	public void error(String message) {
		Log.logger.error(message);
	}

	@Override
	public void flush() {
		// the log writes each message at once
	}
}
