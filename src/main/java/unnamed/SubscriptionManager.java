package unnamed;

/**
 * Applies the user's choice on a shared file (leave out, take in, update) and shows it in the file table.
 */
public class SubscriptionManager {
    private final FileTable table;

    public SubscriptionManager(FileTable table) {
        this.table = table;
    }

    /** Applies {@code state} to the file, when its context allows it. */
    public boolean setState(FileAttempt attempt, SubscriptionState state) {
        // The table is cleared whether or not the action was applied; the result tells which.
        boolean applied = table.applyAction(attempt, state);
        table.clearTable();
        return applied;
    }

    /** Looks again for the shared files, after some were added or deleted. */
    public void reload() {
        table.refreshEntries(false);
        table.clearTable();
    }
}
