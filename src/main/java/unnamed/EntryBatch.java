package unnamed;

/** A batch of entries that a plan model refreshed, told to its {@link RefreshListener2}s. */
public class EntryBatch {
}
