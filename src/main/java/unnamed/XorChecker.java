/*
 * Toggles masked bits in arrays of long words with XOR; each clear method reports whether the
 * words it touched ended up zero.
 */
package unnamed;

public class XorChecker extends BitArrayOps {
    protected XorChecker() {}

    @Override
    protected int getSize() {
        return 9;
    }

    @Override
    protected boolean accept(Owner src) {
        // Null owners throw; every other owner is accepted.
        if (src == null) {
            throw new NullPointerException();
        }
        return true;
    }

    @Override
    protected boolean clearBits(int index, int offset, long[] src, long[] mask, long bitForSlot) {
        int word = offset;
        // Example: src 0b101, mask 0b100, bitForSlot 0b100 leaves 0b001, so false.
        return (src[word] ^= (mask[word] & bitForSlot)) == 0L;
    }

    @Override
    protected boolean clearBitsRange(int start, int rangeStart, int rangeEnd, long[] src, long[] mask) {
        boolean empty = true;
        // a non-zero loop mode runs the first pass before the bound check
        boolean firstPass = BitArrayOps.getSeed() != 0;
        for(int i = rangeStart; firstPass || i != rangeEnd; ++i) {
            // Stays true only if every word from rangeStart up to the exclusive rangeEnd becomes
            // zero.
            empty &= (src[i] ^= mask[i]) == 0L;
            firstPass = false;
        }
        return empty;
    }
}
