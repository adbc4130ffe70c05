/*
 * Checks SlotTable, which gives each Placement slot one AxisPriority and swaps priorities between
 * slots when one is reassigned.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class SlotTableTest {

    @Test
    void choosingAPriorityForASlotHandsItsOldPriorityToTheSlotItLeft() {
        SlotTable table = new SlotTable();

        // At first slot i holds priority i, so W is tertiary; giving W primary moves tertiary to
        // U, which held primary, and returns U's index.
        int left = table.swapSlot(Placement.W, AxisPriority.PRIMARY);

        assertEquals(Placement.U.ordinal(), left);
        assertArrayEquals(new AxisPriority[] { AxisPriority.TERTIARY, AxisPriority.SECONDARY, AxisPriority.PRIMARY },
                table.getSlots());
        assertSame(AxisPriority.PRIMARY, table.getSlot(Placement.W));
    }

    @Test
    void choosingTheSamePriorityAgainChangesNothing() {
        SlotTable table = new SlotTable();
        // Asking slot 1 for the priority it already holds returns 1 and changes nothing.
        assertEquals(1, table.swapSlot(1, AxisPriority.SECONDARY));
        assertArrayEquals(AxisPriority.values(), table.getSlots());
    }

    @Test
    void eachTableKeepsItsOwnSlots() {
        SlotTable first = new SlotTable();
        SlotTable second = new SlotTable();

        first.swapSlot(Placement.V, AxisPriority.PRIMARY);

        // Slots belong to each instance, so changing one table leaves a fresh one at the default
        // order.
        assertArrayEquals(AxisPriority.values(), second.getSlots());
    }
}
