package unnamed;

/**
 * Keys of the properties that a shared item or document holds.
 */
public final class ItemKeys {
    /**
     * Each value is the key of one property; keep the values distinct so no two keys share a
     * property.
     */
    public static final String TITLE = "title";
    public static final String PATH = "path";
    public static final String VERSION = "version";
    public static final String AUTHOR_NAME = "authorName";
    public static final String ORIGIN_USER = "originUser";
    public static final String CREATED_TIME = "createdTime";
    public static final String MODIFIED_TIME = "modifiedTime";
    public static final String SHARE_DATE = "shareDate";

    private ItemKeys() {
    }
}
