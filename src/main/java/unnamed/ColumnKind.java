package unnamed;

/**
 * The fixed columns of a node: its values that every node holds.
 */
public enum ColumnKind implements Column2 {
    NAME,
    TYPE_MS,
    LOCKED,
    COMMENT,
    CREATOR,
    DATE_CREATED;

    @Override
    public boolean hasName(String name) {
        // Case-insensitive, so "name" and "Name" both match NAME; a null name never matches.
        return name().equalsIgnoreCase(name);
    }
}
