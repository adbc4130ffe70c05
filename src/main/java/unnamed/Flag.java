package unnamed;

/**
 * Flags of the node actions.
 */
public enum Flag
{
	EXPORT,
	SHARE,
	LIST_ASSEMBLY,
	LOCK,
	PIVOTS_DRAWN;

	private static Flag current;

	public static Flag current()
	{
		return current;
	}
}
