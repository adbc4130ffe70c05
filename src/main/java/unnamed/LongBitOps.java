/*
 * Concrete BitArrayOps over long arrays. accept throws on a null owner and otherwise returns true.
 * clearBits and clearBitsRange clear bits in template and report whether the touched elements are
 * now zero. getSize reports 11.
 */
package unnamed;

/**
 * Operations on bit arrays stored as longs.
 *
 */
public class LongBitOps extends BitArrayOps
{

	protected LongBitOps()
	{
		super();
	}

	@Override
	protected boolean accept(Owner ownerBits2)
	{
		try
		{
			if (ownerBits2 == null)
				throw new NullPointerException();
			return true;
		}
		catch (NullPointerException npe)
		{
			throw npe;
		}
	}

	@Override
	protected boolean clearBits(int timeOff, int start, long[] template, long[] bits, long ownerBits2)
	{
		try
		{
			// Example: template 0b1110, bits 0b0110, owner 0b0010 leaves 0b1100 stored in
			// template, so the result is false.
			long value = (template[start] &= ~(bits[start] & ownerBits2));
			boolean done = value == 0;

			return done;
		}
		catch (NullPointerException ex)
		{
			throw ex;
		}
	}

	@Override
	protected boolean clearBitsRange(int timeOff, int start, int end, long[] template, long[] bits)
	{
		try
		{
			boolean done = true;
			// The != test needs start no greater than end; start equal to end returns true and
			// changes nothing.
			for (int i = start; i != end; ++i)
			{
				// The non-short-circuit &= keeps clearing later elements after one stays nonzero.
				done &= (template[i] &= ~bits[i]) == 0;
			}
			return done;
		}
		catch (NullPointerException ex)
		{
			throw ex;
		}
	}

	@Override
	protected int getSize()
	{
		return 11;
	}


}
