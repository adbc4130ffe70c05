package unnamed;

/**
 * Owner of the table filter and toggle actions, with their shared state.
 */
class Registry3
{
	private static int[] flags;
	private static int[] indices;

	static int[] getFlags()
	{
		return flags;
	}

	static int[] getIndices()
	{
		return indices;
	}
}
