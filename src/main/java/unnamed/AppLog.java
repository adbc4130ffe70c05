package unnamed;

import org.apache.logging.log4j.Logger;

/**
 * The application's logger under the name that some callers use; it is {@link Log#logger}.
 */
public final class AppLog {

	/**
	 * The same logger object as Log.logger, so output through either goes to the same place.
	 */
	public static final Logger logger = Log.logger;

	private AppLog() {
	}
}
