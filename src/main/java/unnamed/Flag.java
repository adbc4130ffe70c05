/*
 * Constants for the node-action flags; hasName matches only the exact, case-sensitive constant
 * name.
 */
package unnamed;

/**
 * Flags of the node actions.
 */
public enum Flag implements Column2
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

	@Override
	public boolean hasName(String name)
	{
		return name().equals(name);
	}
}
