package unnamed;

/**
 * The options of a merge that a script may set, known by their names.
 */
public enum Option {
	/** moves the only child of a node up in its place */
	PULL_UP_ONLY_CHILD
}
