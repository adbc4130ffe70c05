/*
 * Clears bits in arrays of long words for the bit-array base class, either one masked word or a
 * range of words, and reports whether the result became zero.
 */
package unnamed;

public class BitClearOp extends BitArrayOps
{
    protected BitClearOp()
    {
        super();
    }

    @Override
    protected int getSize()
    {
        return 7;
    }

    @Override
    protected boolean accept(final Owner target)
    {
      if (target == null)
        throw new NullPointerException();
      return true;
    }

    @Override
    protected boolean clearBits(int target, final int idx, final long[] rightwords, final long[] leftwords, final long mask)
    {
      // Keeps every bit outside mask and, inside mask, only bits also set in leftwords; e.g. right
      // 1111, left 0101, mask 0011 gives 1101.
      long word = rightwords[idx] & (leftwords[idx] | ~ mask);
      rightwords[idx] = word;
        if (word == 0)
            return true;
        return false;
    }

    @Override
    protected boolean clearBitsRange(final int target, int idx, final int end, final long[] leftwords, final long[] preserve)
    {
        boolean clearOne = true;
        // idx must not pass end; an empty range returns true, otherwise true only if every word
        // became zero.
        while (idx != end) {
          long previous = leftwords[idx] & preserve[idx];
          leftwords[idx] = previous;
          clearOne &= previous == 0L;
          ++idx;
        }
        return clearOne;
    }

}
