/*
 * Abstract base for subclasses that clear bits in long arrays against a template. It also keeps
 * one static int state, shared by all subclasses and read through static accessors. Subclasses
 * supply accept, clearBits, clearBitsRange and getSize; onRange is an empty hook and isZero tests
 * an array.
 */
package unnamed;

public abstract class BitArrayOps
{
	static final int FLAG_LOW = 1;
	static final int FLAG_MID = 2;
	static final int FLAG_HIGH = 4;
	static final int FLAG_TOP = 8;

	private static int state;
	static
	{
		// Runs once at class load while state still holds its default 0, so state becomes 58 and
		// getSeed returns 0 unless setState(0) is called later.
		if (getState() == 0)
		{
			setState(58);
		}
	}

	protected BitArrayOps()
	{
	}

	protected abstract boolean accept(Owner owner);

	protected abstract boolean clearBits(int xOff, int yOff, long[] template, long[] bits, long ownerBits);

	protected abstract boolean clearBitsRange(int timeOff, int start, int end, long[] template, long[] bits);

	protected abstract int getSize();

	protected void onRange(int start, int end)
	{
	}

	protected final boolean isZero(long[] initialState)
	{
		// An empty array yields true; the loop stops at the first nonzero element.
		for (long value : initialState) {
			if (value != 0L) return false;
		}

		return true;
	}

	public static void setState(int m)
	{
		state = m;
	}

	public static int getState()
	{
		return state;
	}

	public static int getSeed() { return getState() == 0 ? 37 : 0; }
}
