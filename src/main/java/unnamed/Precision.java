package unnamed;

/**
 * How close a pick must come to count.
 */
public enum Precision
{
	/**
	 * This is the only precision there is.
	 */
	PICK_PRECISE
}
