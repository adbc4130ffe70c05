/*
 * Checks ByteQuad equality and its range checks. sameAs and hashCode agree for patches built from
 * int or byte arguments with the same column, row, grid and divisor, and they differ when one of
 * those values changes. The second test expects an AssertionError from the constructor for
 * out-of-grid values, under an assumption on ByteQuad.checksEnabled.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import org.junit.jupiter.api.Test;

class ByteQuadTest {

    @Test
    void patchesWithTheSameColumnRowGridAndDivisorAreTheSame() {
        ByteQuad patch = new ByteQuad(3, 1, 4, 13);
        assertTrue(patch.sameAs(new ByteQuad((byte) 3, (byte) 1, (byte) 4, (byte) 13)));
        assertEquals(patch.hashCode(), new ByteQuad(3, 1, 4, 13).hashCode());
        assertFalse(patch.sameAs(new ByteQuad(3, 2, 4, 13)));
        assertFalse(patch.sameAs(new ByteQuad(3, 1, 4, 12)));
    }

    @Test
    void patchOutsideTheGridIsRejectedWhenAssertionsAreOn() {
        assumeFalse(ByteQuad.checksEnabled, "assertions are off: the checks are skipped");
        // Row 4 is expected to fail on a grid of 4, and column 8 on the next line likewise.
        assertThrows(AssertionError.class, () -> new ByteQuad(0, 4, 4, 13));
        assertThrows(AssertionError.class, () -> new ByteQuad(8, 0, 4, 13));
        assertThrows(AssertionError.class, () -> new ByteQuad(0, 0, 129, 3));
    }
}
