package unnamed;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens the link of a {@link ReleaseInfoDialog}'s contact label when it is clicked: a page, or a mail to an address.
 */
class BottomLinkMouseListener extends TopLinkMouseListener {

	BottomLinkMouseListener(ReleaseInfoDialog dialog, String link) {
		super(dialog, link);
	}

	@Override
	void open() throws Exception {
		// Without desktop support a click does nothing.
		if (Desktop.isDesktopSupported()) {
			// A link with "@" and no "://" is taken as a bare mail address. A link with a scheme
			// opens as it is.
			boolean mail = link.contains("@") && !link.contains("://");
			// A malformed link throws URISyntaxException out of open.
			Desktop.getDesktop().browse(new URI(mail ? "mailto:" + link : link));
		}
	}
}
