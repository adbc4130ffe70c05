package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes a change of the first check box of the options window on to the view settings.
 */
class FirstCheckListener implements ChangeListener {
	final OptionsDialog3 target;

	FirstCheckListener(OptionsDialog3 target) {
		this.target = target;
	}

	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		// This runs on every change event of the check box, which can fire several times for one
		// click.
		target.pushToModel();
	}
}
