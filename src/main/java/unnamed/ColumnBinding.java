package unnamed;

/** Listens to the changes of the rows of a table that is bound to its columns. */
public interface ColumnBinding {

	/**
	 * Every method is abstract, so each binding must handle all five changes.
	 */
	void onItemAdded(TableChangeEvent event);

	void onItemRemoved(TableChangeEvent event);

	void onItemChanged(TableChangeEvent event);

	void onItemExpanded(TableChangeEvent event);

	void onItemCollapsed(TableChangeEvent event);
}
