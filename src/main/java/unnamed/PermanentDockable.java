package unnamed;

/**
 * A dockable that stays for the whole session; the close action leaves it.
 */
public interface PermanentDockable {
}
