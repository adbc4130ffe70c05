/*
 * Reads an XML file into a list of ConfigEntry objects, one per element whose tag matches a name
 * decoded once in the static initializer. Until load succeeds, getSections returns null.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigDocument
{
	private List<ConfigEntry> sections;

	public List<ConfigEntry> getSections()
	{
		// A read-only view, so the list changes only through load.
		return sections != null ? Collections.unmodifiableList(sections) : null;
	}

	public void load(File file)
	{
		Document document;
		// A missing file leaves the previous sections in place.
		if (file.exists())
		{
			document = XmlUtils.readDocument(file);
			Element root = document.getDocumentElement();
			// Matches elements at any depth, in document order.
			NodeList entryNodes = root.getElementsByTagName(tagName);
			sections = new LinkedList<ConfigEntry>();
			for (int i=0; i<entryNodes.getLength(); i++)
			{
				Node entryNode = entryNodes.item(i);
				ConfigEntry entry = new ConfigEntry();
				entry.load((Element)entryNode);
				sections.add(entry);
			}
		}
	}

	private static final String tagName;

	static
	{
		tagName = decode("", 23);
	}

	private static String decode(String encoded, int xorKey)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0: mask = 60; break;
				case 1: mask = 35; break;
				case 2: mask = 25; break;
				case 3: mask = 117; break;
				case 4: mask = 58; break;
				case 5: mask = 85; break;
				default: mask = 52; break;
			}
			// The mask cycles every seven chars; at i = 0 the XOR is 23 ^ 60 = 43.
			chars[i] ^= xorKey ^ mask;
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
