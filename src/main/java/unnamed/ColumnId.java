/*
 * Each column is a constant paired with the class of its values; its model index is its ordinal,
 * so fromIndex and getIndex invert each other, and its title is looked up by the constant's name.
 */
package unnamed;

import java.nio.file.Path;
import java.util.Date;

/**
 * Columns of the shared file table, in their model order. The last one is kept out of the table.
 */
public enum ColumnId {
    /**
     * Reordering these constants changes the index of every column after the moved one.
     */
    selectionColumn(Boolean.class),
    stateColumn(Object.class),
    nameColumn(String.class),
    fileNameColumn(Path.class),
    dateColumn(Date.class),
    originColumn(String.class),
    originUserColumn(String.class),
    projectNameColumn(String.class),
    projectIdColumn(String.class),
    idColumn(String.class),
    importedIdColumn(String.class),
    chargeColumn(Object.class),
    filteredColumn(Boolean.class),
    ignoredColumn(Boolean.class),
    subscriptionState(String.class);

    private final Class<?> type;

    ColumnId(Class<?> type) {
        this.type = type;
    }

    /**
     * An index outside 0 to 14 throws ArrayIndexOutOfBoundsException; for example, 4 gives
     * dateColumn.
     */
    public static ColumnId fromIndex(int index) {
        return values()[index];
    }

    public int getIndex() {
        return ordinal();
    }

    public String getTitle() {
        return new Messages("fileTable." + name()).toString();
    }

    public Class<?> getType() {
        return type;
    }
}
