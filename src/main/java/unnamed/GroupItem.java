package unnamed;

/**
 * Marks an item that groups other items.
 */
public interface GroupItem
{
}
