/*
 * ArrayList that also keeps a current-element index, with -1 meaning none; setIndex clamps the
 * index into range, and toString puts it in front of the list contents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** List with current element index */
public class IndexedList<T> extends ArrayList<T>
{
	/**
	 * The constructor taking values stores its index without clamping.
	 */
	private int index = -1;

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		int[] flags = Flags2.getSharedArray();
		// Negative input becomes -1, and -1 is stored either way, since -1 is never at or above
		// size().
		if(index < 0)
		{
			index = -1;
			if(flags != null)
			{
				this.index = index;
				return;
			}
		}

		// An index past the end clamps to the last element, e.g. 7 on a 3-element list gives 2; on
		// an empty list any index becomes -1.
		if (index >= size())
			index = size() - 1;
		this.index = index;
	}

	public IndexedList()
	{
		super();
	}

	public IndexedList(List<T> values, int index)
	{
		super(values);
		this.index = index;
	}

	private static final String separator;
	
	@Override
	public String toString()
	{
		return index + separator + super.toString();
	}
	
	// Decodes the encrypted string constant.
	static
	{
		char[] chars = "".toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 76;
					break;
			}
			chars[i] = (char) (chars[i] ^ (16 ^ mask));
			i++;
		}
		while (i < chars.length);
		separator = new String(chars).intern();
	}
}
