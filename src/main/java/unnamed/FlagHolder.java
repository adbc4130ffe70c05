package unnamed;

/** Listens to the changes of the items of a flagged tree model. */
public interface FlagHolder {

	/**
	 * None of the callbacks has a default, so every implementation must supply all five.
	 */
	void onItemInserted(AttributeHolderG event);

	void onItemChanged(AttributeHolderG event);

	void onItemUpdated(AttributeHolderG event);

	void onItemDeleted(AttributeHolderG event);

	void onStructureChanged(AttributeHolderG event);
}
