package unnamed;

/**
 * The owner of a list whose cells an {@link ItemCellRenderer2} draws.
 */
public interface ItemListOwner {
}
