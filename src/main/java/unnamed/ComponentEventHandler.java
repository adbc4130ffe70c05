package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Shows the current options in the options dialog each time it opens.
 */
class ComponentEventHandler extends ComponentAdapter {
	private final OptionsDialog2 dialog;

	ComponentEventHandler(OptionsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Runs on every showing, not only the first, so the fields are reloaded from the options
		// each time.
		dialog.populateFromOptions();
	}
}
