package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers for reading DOM elements.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	/** Text of the first child element with the tag name, or null when there is none. */
	public static String getChildText(Element parent, String name) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName()))
				return child.getTextContent();
		}
		return null;
	}
}
