/*
 * Checks that a progress change on one row reaches that row's status cell and fires a model event
 * for that row only, then runs the row lookups, type count and clearing on the same controller.
 * Rows are put straight into the model's row list, and a listener collects the events fired
 * afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

class TableControllerTest {

    @Test
    void scanRowProgressShowsInItsTableRow() {
        TableController controller = new TableController();
        // Each row gets the controller, and the test expects a progress change made on the row
        // alone to show up in the controller's table and events.
        PageInfo first = new PageInfo(controller, new File("scan_01.e57"), IconInfo.E57RGBBW, "m", 1, 0, "");
        PageInfo second = new PageInfo(controller, new File("Pano_02.jpg"), IconInfo.PANO, "m", 2, 0, "");
        controller.getModel2().getRows().addAll(List.of(first, second));
        List<TableModelEvent> events = new ArrayList<>();
        // The listener is attached after the rows are in, so the first collected event is the one
        // from the progress change.
        controller.getModel2().addTableModelListener(events::add);

        second.setProgress(40);

        assertEquals(40, controller.getTable().getValueAt(1, ColumnType.STATUS.getIndex()));
        assertEquals(1, events.get(0).getFirstRow());
        // "PANO_02" finds the row of "Pano_02.jpg" despite the different case and missing
        // extension; passing that same row as the last argument gives -1.
        assertEquals(1, controller.indexOfRow("PANO_02", ColumnType.NAME.getIndex(), null));
        assertEquals(-1, controller.indexOfRow("pano_02", ColumnType.NAME.getIndex(), second));
        assertSame(first, controller.findRow("scan_01", ColumnType.NAME.getIndex(), null));
        // Index 2 lies past the two rows and yields null rather than an exception.
        assertNull(controller.getRow(2));
        // Only the PANO row counts, since no row has type UHD.
        assertEquals(1, controller.countRowsOfTypes(List.of(IconInfo.PANO, IconInfo.UHD)));
        controller.removeAllRows();
        assertEquals(0, controller.getRowCount());
    }
}
