package unnamed;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers for reading XML documents and their elements.
 */
public final class XmlUtils {

	private XmlUtils() {
	}

	/** Parses the file; a file that cannot be read or parsed is an error. */
	public static Document readDocument(File file) {
		try {
			// A new factory and builder on every call.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			// The file's name is the message, so the error shows which file failed.
			throw new IllegalStateException(file.toString(), e);
		}
	}

	/** The first child element with the tag name, or null. */
	public static Element findFirstElement(Element parent, String name) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Direct children only; deeper descendants are not searched.
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName()))
				return (Element) child;
		}
		return null;
	}

	/** The element of the subtree, the root included, whose id is given, or null. */
	public static Element findElement(Element root, String id) {
		// Depth-first in document order, so where ids repeat the first one found wins.
		if (id.equals(root.getAttribute("id")))
			return root;
		for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				Element found = findElement((Element) child, id);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Text of the first child element with the tag name, or null when there is none. */
	public static String getChildText(Element parent, String name) {
		Element child = findFirstElement(parent, name);
		// getTextContent joins the text of all descendants, not only direct text.
		return child == null ? null : child.getTextContent();
	}

	/** Same as {@link #getChildText(Element, String)}. */
	public static String readText(Element parent, String name) {
		return getChildText(parent, name);
	}

	/** Whether the child element's text is {@code true}; false when there is none. */
	public static boolean readFlag(Element parent, String name) {
		// parseBoolean ignores case; any other text, null included, gives false.
		return Boolean.parseBoolean(getChildText(parent, name));
	}

	/** The child element's text as a number, or 0 when there is none or it is no number. */
	public static int getChildInt(Element parent, String name) {
		String text = getChildText(parent, name);
		try {
			// Trimmed, so " 42 " gives 42; "4.2" is no int and gives 0.
			return text == null ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The child element's text as a number, or the fallback when there is none or it is no number. */
	public static double getDoubleChild(Element parent, String name, double fallback) {
		return parseDouble(getChildText(parent, name), fallback);
	}

	/** The attribute's value, or null when the element has no such attribute. */
	public static String getAttribute(Element element, String name) {
		// Checked first, so an absent attribute gives null rather than the empty value that
		// getAttribute returns.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** The attribute's value as a number, or the fallback when there is none or it is no number. */
	public static double getDoubleAttribute(Element element, String name, double fallback) {
		return parseDouble(getAttribute(element, name), fallback);
	}

	private static double parseDouble(String text, double fallback) {
		try {
			// Double.parseDouble also accepts "NaN" and "Infinity".
			return text == null ? fallback : Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
