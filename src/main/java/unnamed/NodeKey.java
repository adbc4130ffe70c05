package unnamed;

/**
 * The keys of the header values of a node, as a file names them.
 */
public enum NodeKey {
	/**
	 * The constant names are the key names, so renaming one changes what name() gives.
	 */
	VERSION, VERSION_SOFTWARE, DATE_SURVEY, DATE_CREATED, DATE_MODIFIED, NAME, LOC_TYPE, LOC_SOURCE, PRODUCER_NAME
}
