package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Stores the value of the gain slider of the options window in the settings.
 */
class GainChangeListener implements ChangeListener {
	final OptionsDialog3 panel;

	GainChangeListener(OptionsDialog3 optionsWindow) {
		this.panel = optionsWindow;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Stores on each change, also while the slider is still being dragged.
		panel.storeQuality();
	}
}
