/*
 * Checks which point statuses each filter accepts by passing every status through it and comparing
 * the set it accepts with the expected one.
 */
package app.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.EnumSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import unnamed.Allocator;
import unnamed.PointStatus;

class PointStatusFiltersTest {

    /**
     * Collects every status the filter accepts; an EnumSet equals any set with the same members,
     * so the order of the expected sets does not matter.
     */
    private static Set<PointStatus> accepted(Allocator filter) {
        Set<PointStatus> set = EnumSet.noneOf(PointStatus.class);
        for (PointStatus status : PointStatus.values())
            if (filter.accept(status))
                set.add(status);
        return set;
    }

    @Test
    void eachFilterTakesOnlyItsStatuses() {
        assertEquals(EnumSet.of(PointStatus.STANDARD), accepted(new ExcludeTerminalFilter()));
        assertEquals(EnumSet.of(PointStatus.STANDARD, PointStatus.FOREIGN), accepted(new StandardForeignFilter()));
        assertEquals(EnumSet.of(PointStatus.STANDARD, PointStatus.FOREIGN, PointStatus.PSEUDO),
                accepted(new StandardForeignPseudoFilter()));
        assertEquals(EnumSet.allOf(PointStatus.class), accepted(new NonNullFilter()));
        // Accepting every enum value does not extend to null, which this filter refuses.
        assertFalse(new NonNullFilter().accept(null));
    }
}
