package unnamed;

/** The owner of the links between dispatch events. */
public interface EntryOwner {
}
