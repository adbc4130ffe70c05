/*
 * Tests two table holders: the pair holder offers the selected row's item, or the first item when
 * nothing valid is selected, and clearing empties it. The entry holder hides a column by giving it
 * zero width and writes an edited coordinate into the matching slot of the entry's values.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.util.Pair;

import org.junit.jupiter.api.Test;

class TableHoldersTest {

    @Test
    void pairTableOffersTheSelectedRowElseTheFirst() {
        Pair<Element3, Feature2> first = new Pair<>(null, new Feature2());
        Pair<Element3, Feature2> second = new Pair<>(null, new Feature2());
        PairTableHolder holder = new PairTableHolder();
        // An empty holder offers null rather than failing.
        assertNull(holder.getFirstItem());

        holder.addItem(first);
        holder.addItem(second);
        assertEquals(2, holder.getTable().getRowCount());
        assertEquals(first, holder.getFirstItem());
        holder.setSelectedIndex(1);
        assertEquals(second, holder.getFirstItem());
        // Index 2 is past the two rows, so the holder falls back to the first item.
        holder.setSelectedIndex(2);
        assertEquals(first, holder.getFirstItem());

        holder.clear();
        assertEquals(0, holder.getTable().getRowCount());
        assertNull(holder.getFirstItem());
    }

    @Test
    void hiddenColumnOfTheEntryTableHasNoWidth() {
        SingleTableHolder holder = new SingleTableHolder(null);
        int id = Environment.idColumn.getIndex();
        holder.hideColumn(id);
        assertEquals(0, holder.getTable().getColumnModel().getColumn(id).getMaxWidth());
        // The next column keeps a positive width, so only the given column is hidden.
        assertTrue(holder.getTable().getColumnModel().getColumn(id + 1).getMaxWidth() > 0);
    }

    @Test
    void editedCoordinateGoesToItsOwnAxis() {
        SingleTableHolder holder = new SingleTableHolder(null);
        Feature2 entry = new Feature2();
        holder.addItem(entry);
        holder.getModel().setValueAt(2.5, 0, Environment.YColumn.getIndex());
        // The X value stays 0.0, so the edit in the Y column touched only index 1 of the values;
        // reading the cell back gives a Measure2 holding the same 2.5.
        assertEquals(0.0, entry.getValues()[0]);
        assertEquals(2.5, entry.getValues()[1]);
        assertEquals(2.5, ((Measure2<?>) holder.getModel().getValueAt(0, Environment.YColumn.getIndex())).doubleValue());
    }
}
