/*
 * Reads a base size and a factor from an element's attributes, then scales sizes by that factor. A
 * factor marked by a suffix is relative and multiplies the given size; any other factor is
 * returned as a fixed value.
 */
package unnamed;

import org.w3c.dom.Element;

public class ConfigSize
{
	private float base;
	private String raw;
	private boolean percent = false;
	private float factor = 1.0f;

	public float getBase() { return base; }

	public void load(Element element)
	{
		// 45.0 is the default handed to getDoubleAttribute.
		base = (float)XmlUtils.getDoubleAttribute(element, strings[0], 45.0);
		raw = XmlUtils.getAttribute(element, strings[1]);
		parseFactor();
	}

	public float scale(float size)
	{
		// With a relative factor of 0.5, scale(200) gives 100; with a fixed factor of 0.5, it
		// gives 0.5 whatever the size.
		return percent ? factor*size : factor;
	}

	private void parseFactor()
	{
		String num = raw;
		if (raw.endsWith(""))
		{
			percent = true;
			// Strips the last char before parsing; the rest must be numeric text, or parseFloat
			// throws.
			num = raw.substring(0, raw.length()-1);
		}
		factor = Float.parseFloat(num);
	}

	private static final String[] strings;

	static
	{
		// Decodes the string table from a packed block of length-prefixed segments
		String[] table = new String[2];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char segmentLength = '\t';
		int index = -1;
		while (true)
		{
			index++;
			table[count++] = decode(packed.substring(index, index + segmentLength), 40);
			if ((index += segmentLength) >= length) { break; }
			segmentLength = packed.charAt(index);
		}
		strings = table;
	}

	private static String decode(String segment, int xorKey)
	{
		char[] chars = segment.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0: mask = 2; break;
				case 1: mask = 100; break;
				case 2: mask = 12; break;
				case 3: mask = 70; break;
				case 4: mask = 120; break;
				case 5: mask = 44; break;
				default: mask = 27; break;
			}
			chars[i] ^= xorKey ^ mask;
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
