package unnamed;

/**
 * Where the document of an entry was opened from.
 */
public enum DocumentSource {
    /** One of the entry's signature documents. */
    UHD,
    /** The scan of the entry. */
    SCAN
}
