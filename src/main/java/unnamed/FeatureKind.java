package unnamed;

/**
 * The kinds of feature node in a project's node tree.
 */
public enum FeatureKind {
	/**
	 * The only kind there is.
	 */
	KEYPLAN
}
