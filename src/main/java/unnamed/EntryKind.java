package unnamed;

/**
 * The kinds of entries of a tag file.
 */
public enum EntryKind {
    /** A line, with the station it ends at and its state. */
    LINE,
    /** A piece of equipment, with its key and its group. */
    EQUIPMENT,
    /** A locator, that is a view of the scene. */
    LOCATOR
}
