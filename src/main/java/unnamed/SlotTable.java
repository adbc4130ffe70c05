/*
 * Keeps an array of AxisPriority values indexed by location, starting from
 * AxisFrame.defaultSlots(). Reads go by int index or by a Placement's ordinal, so Placement's
 * declaration order must match the array layout. swapSlot moves an axis to a location by
 * exchanging it with that location's current occupant.
 */
package unnamed;

import java.util.Arrays;

public class SlotTable {
    protected AxisPriority[] slots = AxisFrame.defaultSlots();

    public AxisPriority[] getSlots() {
        // Returns the internal array, so writes by callers change this table.
        return slots;
    }

    public AxisPriority getSlot(final int loc) {
        return slots[loc];
    }

    public AxisPriority getSlot(final Placement loc) {
        return slots[loc.ordinal()];
    }

    public int swapSlot(final Placement loc, final AxisPriority axis) {
        final int swap = swapSlot(loc.ordinal(), axis);

        return swap;
    }

    public int swapSlot(final int loc, final AxisPriority axis) {
        // axis must already be in slots; otherwise indexOf gives -1 and the write to slots[old]
        // throws ArrayIndexOutOfBoundsException after slots[loc] has already been replaced.
        final int old = Arrays.asList(slots).indexOf(axis);
        final AxisPriority swap = slots[loc];

        // For [A, B, C] and swapSlot(0, C), old is 2, the result is [C, B, A] and 2 is returned;
        // if axis already sits at loc, nothing changes.
        slots[loc] = axis;
        slots[old] = swap;

        return old;
    }
}
