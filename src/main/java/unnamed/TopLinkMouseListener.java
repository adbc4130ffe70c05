/*
 * Shows a hand cursor over a link component and, on a click, opens the link in the browser with
 * the release name and hash of the current viewport; a failure is only logged.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the release page of the running release when its link in a {@link ReleaseInfoDialog} is clicked.
 */
class TopLinkMouseListener extends MouseAdapter {

	final ReleaseInfoDialog dialog;
	final String link;

	TopLinkMouseListener(ReleaseInfoDialog dialog, String link) {
		this.dialog = dialog;
		this.link = link;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			open();
		} catch (Exception ex) {
			Log.logger.error(ex);
		}
	}

	void open() throws Exception {
		Viewport viewport = ActionDispatcher.getInstance().getViewport();
		// Without a viewport, both the release name and the hash are passed as empty strings.
		ReleaseInfoDialog.openUrlInBrowser(link, viewport == null ? "" : viewport.getReleaseName(),
				viewport == null ? "" : viewport.getHash());
	}
}
