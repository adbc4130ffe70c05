package unnamed;

/**
 * How the nodes of an imported tree are drawn; a style set on a merge overrides that of the children.
 */
public enum Style {
	/**
	 * The only style, so values() has one element.
	 */
	DEFAULT
}
