package unnamed;

/**
 * The columns of the table of feature pairs, in table order.
 */
public enum ColumnIndex {
    /**
     * Moving a constant changes the model indexes, since getIndex is the ordinal.
     */
    activeColumn,
    inDataSysColumn,
    itemNameColumn,
    nameColumn,
    commentColumn;

    /** The index of the column in the table's model. */
    public int getIndex() {
        return ordinal();
    }
}
