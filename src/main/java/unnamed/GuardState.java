package unnamed;

/**
 * Shared state of the settings panel's guarded path; null in a normal run.
 */
class GuardState
{
	/**
	 * Null takes the normal path; any array takes the guarded one.
	 */
	private static int[] state;

	static int[] current()
	{
		return state;
	}
}
