package unnamed;

/**
 * Where a document's data stands: not yet converted, converted locally, published, ...
 */
public enum StorageState
{
	/**
	 * Declaration order fixes ordinal(), so moving a constant changes its ordinal.
	 */
	UNKNOWN,
	UNCONVERTED,
	LOC_RAW,
	LOC_EXTERNAL,
	PUBLISHED,
	DE,
	PATCH
}
