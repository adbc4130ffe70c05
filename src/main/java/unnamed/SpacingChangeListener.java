package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes a change of the spacing slider of the options window on to the view settings.
 */
class SpacingChangeListener implements ChangeListener {
	final OptionsDialog3 target;

	SpacingChangeListener(OptionsDialog3 target) {
		this.target = target;
	}

	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		// A slider reports every change, drags included, so the model follows at once.
		target.pushToModel();
	}
}
