package unnamed;

/**
 * An entry of the list of a {@link Flags3} dockable.
 */
public interface ListItem {
}
