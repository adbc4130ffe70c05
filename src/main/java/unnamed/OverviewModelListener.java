package unnamed;

/** Listens to the changes of the items of an {@link OverviewModel}. */
public interface OverviewModelListener {

	/**
	 * One method per kind of change; implementers must supply all five.
	 */
	void onCellChanged(OverviewEvent event);

	void onSelectionChanged(OverviewEvent event);

	void onItemInserted(OverviewEvent event);

	void onItemRemoved(OverviewEvent event);

	void onItemUpdated(OverviewEvent event);
}
