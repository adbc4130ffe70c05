package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Shows the current state of the licence each time a {@link LicenseDialog} is shown.
 */
class LayoutListener extends ComponentAdapter {

	private final LicenseDialog dialog;

	LayoutListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Runs on every showing, not just the first.
		dialog.refresh();
	}
}
