package unnamed;

/** Listens to the changes of the rows of a column model. */
public interface ColumnBindingHost {

	/**
	 * All five methods are abstract, so each listener handles every kind of change.
	 */
	void onInserted(ColumnChangeEvent event);

	void onChanged(ColumnChangeEvent event);

	void onRemoved(ColumnChangeEvent event);

	void onStructureChanged(ColumnChangeEvent event);

	void onUpdated(ColumnChangeEvent event);
}
