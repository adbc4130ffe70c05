package unnamed;

/**
 * A dockable that the close action does not close.
 */
public interface UnclosableDockable {
}
