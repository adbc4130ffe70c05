/*
 * Checks that CandidateTable shows its rows of name and folder, reports String as a column class,
 * and refuses any editing, so the values stay as given.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CandidateTableTest {

    @Test
    void candidatesAreShownReadOnlyInTextColumns() {
        Object[][] data = { { "plant.msz", "C:/plant" }, { "site.msz", "C:/site" } };
        CandidateTable table = new CandidateTable(null, data, new Object[] { "name", "folder" });

        assertEquals(2, table.getRowCount());
        assertEquals("site.msz", table.getValueAt(1, 0));
        assertEquals(String.class, table.getColumnClass(1));
        assertFalse(table.isCellEditable(0, 0));
        // editCellAt returns false, so no editor starts, and the first cell of the row still reads
        // as given afterwards.
        assertFalse(table.editCellAt(0, 1));
        assertEquals("plant.msz", table.getValueAt(0, 0));
    }
}
