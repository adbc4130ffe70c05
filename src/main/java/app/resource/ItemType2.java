package app.resource;

/**
 * The types of the image items of a pack.
 */
public enum ItemType2 {
    /**
     * The declared order sets ordinal() and compareTo.
     */
    IMAGE,
    MASK,
    DEPTH
}
