package unnamed;

/**
 * Action the user takes on a shared file: leave it out, take it in, or take its newer copy.
 */
public enum SubscriptionState {
    /**
     * TableMouseListener applies UPDATE on a double click.
     */
    IGNORE,
    SUBSCRIBE,
    UPDATE
}
