package unnamed;

/**
 * Where a toolbar stands in its view.
 */
public enum Alignment
{
	/**
	 * Reordering the constants changes their ordinal() values and compareTo order.
	 */
	TOP,
	CENTER
}
