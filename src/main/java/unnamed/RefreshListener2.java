package unnamed;

/** Listens for batches of entries that a plan model refreshes. */
public interface RefreshListener2 {

	void onRefresh(EntryBatch event);
}
