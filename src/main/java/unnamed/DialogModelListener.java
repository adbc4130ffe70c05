package unnamed;

/** Listens to the changes of the items of a {@link DialogModel}. */
public interface DialogModelListener {

	/**
	 * All five callbacks receive the same event type, AttributeHolderD.
	 */
	void onItemAdded(AttributeHolderD event);

	void onItemRemoved(AttributeHolderD event);

	void onItemChanged(AttributeHolderD event);

	void onItemMoved(AttributeHolderD event);

	void onItemSelected(AttributeHolderD event);
}
