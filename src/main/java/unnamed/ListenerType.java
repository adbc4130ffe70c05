package unnamed;

/**
 * Kind of a progress listener, telling how it shows the progress.
 */
public interface ListenerType {
    /**
     * Matches Enum.name, so an enum can implement this directly.
     */
    String name();
}
