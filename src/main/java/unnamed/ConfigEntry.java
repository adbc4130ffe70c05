/*
 * Holds one configuration entry: a name and a value from an element's attributes, plus a
 * ConfigSize for each nested element of a given tag. All three names come from a decoded static
 * table.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigEntry
{
	private String name = null;
	private String value = null;
	private List<ConfigSize> entries = null;

	public String getName() { return name;}
	public String getValue() { return value; }
	/**
	 * Only valid after load, since entries starts null.
	 */
	public List<ConfigSize> getEntries() { return Collections.unmodifiableList(entries); }

	@Override
	public String toString()
	{
		if (getValue() == null && getName() == null)
		{
			return null;
		}
		if (getValue() == null)
		{
			return getName();
		}
		// When a value exists, it takes precedence over the name and is rendered through Messages.
		return new Messages(getValue()).toString();
	}

	public void load(Element element)
	{
		name = XmlUtils.getAttribute(element, strings[2]);
		value = XmlUtils.getAttribute(element, strings[1]);
		entries = new LinkedList<ConfigSize>();
		// Nested elements at any depth are collected, not only direct children.
		NodeList entryNodes = element.getElementsByTagName(strings[0]);
		for (int i=0; i<entryNodes.getLength(); i++)
		{
			Node entryNode = entryNodes.item(i);
			ConfigSize entry = new ConfigSize();
			entry.load((Element)entryNode);
			entries.add(entry);
		}
	}

	private static final String[] strings;

	static
	{
		// Decodes the string table from a packed block of length-prefixed segments
		String[] table = new String[3];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char segmentLength = '\u0012';
		int index = -1;
		while (true)
		{
			index++;
			// Each segment after the first is preceded by one char giving its length. With the
			// first length 18, chars 0-17 form entry 0, char 18 holds the next length, and the
			// next segment starts at 19.
			table[count++] = decode(packed.substring(index, index + segmentLength), 78);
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
				case 0: mask = 107; break;
				case 1: mask = 35; break;
				case 2: mask = 69; break;
				case 3: mask = 24; break;
				case 4: mask = 47; break;
				case 5: mask = 32; break;
				default: mask = 101; break;
			}
			chars[i] ^= xorKey ^ mask;
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
