package unnamed;

/** Listens to the changes of the rows of a table model. */
public interface TableChangeEvent2Holder {

	/**
	 * One method for each kind of change; an implementer must define all five.
	 */
	void onInserted(TableChangeEvent event);

	void onChanged(TableChangeEvent event);

	void onRemoved(TableChangeEvent event);

	void onStructureChanged(TableChangeEvent event);

	void onUpdated(TableChangeEvent event);
}
