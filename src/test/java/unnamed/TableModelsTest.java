/*
 * Tests two table models. ItemTableModel shows each file attempt as a row; its ignored flag turns
 * the selection off, sets the state to IGNORE and marks the row as filtered, and only the
 * selection cell is editable. KindColumnTableModel takes its column classes from each column's
 * control type and lets only the column headed by the loaded key be edited.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableModelsTest {

    /**
     * JUnit gives each test a fresh temporary directory, and every file path below is resolved
     * inside it.
     */
    @TempDir
    Path dir;

    @Test
    void fileTableShowsIgnoredFilesAsUnselected() {
        FileAttempt kept = FileAttempt.create(dir.resolve("kept.ifc"), FileResult.Subscriptions);
        FileAttempt ignored = FileAttempt.create(dir.resolve("skip.ifc"), FileResult.Subscriptions);
        ignored.setIgnored(true);
        ItemTableModel model = new ItemTableModel(List.of(kept, ignored));

        // The column count equals the index of subscriptionState, so that column id lies just past
        // the last column and this model does not show it.
        assertEquals(ColumnId.subscriptionState.getIndex(), model.getColumnCount());
        assertEquals(true, model.getValueAt(0, ColumnId.selectionColumn.getIndex()));
        assertEquals(SubscriptionState.SUBSCRIBE, model.getValueAt(0, ColumnId.stateColumn.getIndex()));
        assertEquals(false, model.getValueAt(1, ColumnId.selectionColumn.getIndex()));
        assertEquals(SubscriptionState.IGNORE, model.getValueAt(1, ColumnId.stateColumn.getIndex()));
        assertEquals(true, model.getValueAt(1, ColumnId.filteredColumn.getIndex()));
        // The file name column holds only the name, without the temporary directory part of the
        // path.
        assertEquals("skip.ifc", model.getValueAt(1, ColumnId.fileNameColumn.getIndex()));
        assertEquals(FileResult.Subscriptions, model.getValueAt(1, ColumnId.originColumn.getIndex()));
    }

    @Test
    void onlyTheSelectionOfAnUnownedFileIsEditable() {
        ItemTableModel model = new ItemTableModel(List.of(FileAttempt.create(dir.resolve("a.ifc"), FileResult.ImportedFiles)));
        // With origin ImportedFiles, the selection cell can be edited but the name cell cannot.
        assertTrue(model.isCellEditable(0, ColumnId.selectionColumn.getIndex()));
        assertFalse(model.isCellEditable(0, ColumnId.nameColumn.getIndex()));
    }

    @Test
    void kindColumnsFollowTheControlTypesAndOnlyTheLoadedColumnIsEditable() {
        List<Column2> columns = List.of(kind(ControlType.COLOR), kind(ControlType.BOOLEAN), kind(ControlType.STRING),
                kind(ControlType.LENGTH));
        // The second header is the IS_LOADED key rather than text; that column is the one expected
        // to be editable, while the plain "name" column is not.
        Object[] names = {"colour", ColumnKey.IS_LOADED, "name", "length"};
        // One row of four null cells is enough, since only column classes and editability are
        // checked.
        KindColumnTableModel model = new KindColumnTableModel(null, new Object[1][4], names, columns);

        assertEquals(Color.class, model.getColumnClass(0));
        assertEquals(Boolean.class, model.getColumnClass(1));
        assertEquals(String.class, model.getColumnClass(2));
        // LENGTH has no class of its own and maps to Object.
        assertEquals(Object.class, model.getColumnClass(3));
        assertTrue(model.isCellEditable(0, 1));
        assertFalse(model.isCellEditable(0, 2));
    }

    /**
     * Builds a column key named after the control type whose getControlType returns that type.
     */
    private static Column2 kind(ControlType type) {
        return new Column2.Key(type.name()) {
            @Override
            public ControlType getControlType() {
                return type;
            }
        };
    }
}
