package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes the value of the decimetre slider of the options window on as the secondary value.
 */
class DecimetreChangeListener implements ChangeListener {
	final OptionsDialog3 panel;

	DecimetreChangeListener(OptionsDialog3 optionsWindow) {
		this.panel = optionsWindow;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Sent on every change, also while the slider is being dragged.
		panel.applySecondary(panel.decimetreSlider.getValue(), true);
	}
}
