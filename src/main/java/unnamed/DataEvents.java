package unnamed;

/**
 * Notifications around the loading of stored records.
 */
public class DataEvents
{
	/**
	 * Guarded by the class lock that beforeLoad holds.
	 */
	private static int loads;

	/**
	 * Called before rows are read from the database.
	 */
	public static synchronized void beforeLoad()
	{
		loads++;
		Log.logger.debug("load " + loads);
	}
}
