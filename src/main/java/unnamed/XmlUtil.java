package unnamed;

import org.w3c.dom.Element;

/**
 * The child-text reader of {@link XmlUtils}, under the name some callers use.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	/** Text of the first child element with the tag name, or null when there is none. */
	public static String getChildText(Element parent, String name) {
		// Delegates, so both names always give the same result.
		return XmlUtils.getChildText(parent, name);
	}
}
