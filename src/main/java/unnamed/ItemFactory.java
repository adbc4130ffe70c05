package unnamed;

/**
 * Makes the items of a notification list, for {@link EventDispatcher2#createItem}.
 */
@FunctionalInterface
public interface ItemFactory {
    /**
     * Makes an item.
     *
     * @param owner the list the item is made for
     * @param args  the values the item shows
     */
    AttemptEvent create(EventDispatcher2 owner, Object... args);
}
