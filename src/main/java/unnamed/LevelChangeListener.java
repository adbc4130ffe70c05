package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Stores the value of the level slider of the options window in the settings.
 */
class LevelChangeListener implements ChangeListener {
	final OptionsDialog3 panel;

	LevelChangeListener(OptionsDialog3 optionsWindow) {
		this.panel = optionsWindow;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A slider fires while it is dragged too, so this stores on every step.
		panel.storeQuality();
	}
}
