/*
 * Each column's model index is its declaration position, and its label comes from the message key
 * "sharedTable." plus its constant name.
 */
package unnamed;

/**
 * Columns of the shared group table, in their model order. The last one is kept out of the table.
 */
public enum TableColumn2 {
    /**
     * Reordering these constants changes every column index; with 15 constants the indices run 0
     * to 14, e.g. nameGroupColumn is 4.
     */
    selectedColumn(Boolean.class),
    idColumn(String.class),
    partageColumn(Boolean.class),
    etatColumn(Object.class),
    nameGroupColumn(String.class),
    datePartageColumn(String.class),
    projectNameColumn(String.class),
    fileNameColumn(String.class),
    originUserColumn(String.class),
    originDateColumn(String.class),
    keyColumn(String.class),
    nbChildGroup(Integer.class),
    nbItemGroup(Integer.class),
    commentColumn(String.class),
    defaultColumn(Object.class);

    private final Class<?> valueClass;

    TableColumn2(Class<?> valueClass) {
        this.valueClass = valueClass;
    }

    /**
     * An index outside 0 to 14 throws ArrayIndexOutOfBoundsException.
     */
    public static TableColumn2 fromIndex(int index) {
        return values()[index];
    }

    public int getIndex() {
        return ordinal();
    }

    public String getLabel() {
        return new Messages("sharedTable." + name()).toString();
    }

    public Class<?> getValueClass() {
        return valueClass;
    }
}
