package unnamed;

/**
 * The kinds of entries of a tag file.
 */
public enum EntryKind {
    /** A tag: a name that names the locator (the view of the scene) that it belongs to. */
    TAG
}
