package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Brings the tuning panel of the options window up to date when it gains the focus, and
 * updates the projects when it loses it.
 */
class PopupFocusListener implements FocusListener {
	final OptionsDialog3 panel;
	private final Runnable reschedule;
	private final Runnable syncState;

	PopupFocusListener(OptionsDialog3 optionsWindow, Runnable reschedule, Runnable syncState) {
		this.panel = optionsWindow;
		this.reschedule = reschedule;
		this.syncState = syncState;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Gaining focus loads the state, just as showing the panel does.
		syncState.run();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Every loss of focus reschedules, even to a child component.
		reschedule.run();
	}
}
