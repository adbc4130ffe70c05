package unnamed;

/** Listens to a plan model: to the model it is attached to, to items that are swapped, and to the span shown. */
public interface ModelListener2 {

	/**
	 * Called with the listener that now holds the model.
	 */
	void onModelAttached(ModelListener2 listener);

	/**
	 * Called with the item before the swap and the item that takes its place.
	 */
	void onItemSwap(ItemChange was, ItemChange to);

	/** Shows the span between the given times; @return whether the listener keeps the span */
	boolean setRange(long start, long end);

	boolean resetRange();
}
