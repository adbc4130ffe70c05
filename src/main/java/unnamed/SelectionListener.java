package unnamed;

/**
 * Subscriber interface.
 */
public interface SelectionListener
{
	/**
	 * Test if the given target matches this subscriber.
	 */
	boolean matches(PaintTarget sel);

	/**
	 * Appearance callback, does nothing by default.
	 */
	default void onEvent(Appearance2 table)
	{
		// nothing
	}
}
