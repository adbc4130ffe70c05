package unnamed;

/**
 * The kinds of progress listener that the application itself provides.
 */
public enum StandardListenerType implements ListenerType {
    /** shows the progress in a row with a progress bar */
    PROGRESSBAR
}
