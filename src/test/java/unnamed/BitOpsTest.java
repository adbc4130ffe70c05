/*
 * Tests two bit operations on arrays of long words. Each clears bits under a mask or across a
 * range of words, its return value reports whether the words became empty, and each rejects a null
 * owner.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BitOpsTest {

    @Test
    void longBitOpsClearsTheOwnersBitsAndTellsWhenAWordIsEmpty() {
        LongBitOps ops = new LongBitOps();
        long[] words = { 0b1111L, 0b0110L };

        // Within mask 0011 this clears the bits set in 0111, so word 0 goes from 1111 to 1100 and
        // word 1 is left as it was.
        assertFalse(ops.clearBits(0, 0, words, new long[] { 0b0111L, 0 }, 0b0011L));
        assertArrayEquals(new long[] { 0b1100L, 0b0110L }, words);

        assertTrue(ops.clearBitsRange(0, 0, 2, words, new long[] { 0b1100L, 0b0110L }));
        assertTrue(ops.isZero(words));
    }

    @Test
    void bitClearOpKeepsOnlyTheBitsGivenToKeep() {
        BitClearOp ops = new BitClearOp();
        long[] words = { 0b1111L, 0b1010L };

        // Here the second array gives the bits to keep: within mask 0011 only 0001 stays, so 1111
        // becomes 1101.
        assertFalse(ops.clearBits(0, 0, words, new long[] { 0b0001L, 0 }, 0b0011L));
        assertArrayEquals(new long[] { 0b1101L, 0b1010L }, words);

        // Each word keeps only its given bits, 1101 to 0100 and 1010 to 0; word 0 is not empty, so
        // the call returns false.
        assertFalse(ops.clearBitsRange(0, 0, 2, words, new long[] { 0b0100L, 0b0101L }));
        assertArrayEquals(new long[] { 0b0100L, 0 }, words);
    }

    @Test
    void opsRefuseAMissingOwner() {
        assertThrows(NullPointerException.class, () -> new LongBitOps().accept(null));
        assertThrows(NullPointerException.class, () -> new BitClearOp().accept(null));
        assertTrue(new BitClearOp().accept(new Owner() { }));
    }
}
