package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

/**
 * Keeps the tuning panel of the options window in step while it is shown: it loads the state
 * when the panel is shown, and keeps the chosen side when it is hidden.
 */
class PopupComponentListener extends ComponentAdapter {
	final OptionsDialog3 panel;
	private final Runnable reschedule;
	private final Runnable syncState;
	private final JRadioButtonMenuItem leftRadioButton;
	private final JRadioButtonMenuItem rightRadioButton;
	private final StateHolder lastSelectedObject;

	PopupComponentListener(OptionsDialog3 optionsWindow, Runnable reschedule, Runnable syncState,
			JRadioButtonMenuItem leftRadioButton, JRadioButtonMenuItem rightRadioButton, StateHolder lastSelectedObject) {
		this.panel = optionsWindow;
		this.reschedule = reschedule;
		this.syncState = syncState;
		this.leftRadioButton = leftRadioButton;
		this.rightRadioButton = rightRadioButton;
		this.lastSelectedObject = lastSelectedObject;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// The state is loaded again every time the panel is shown.
		syncState.run();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// The flag is stored only when one side is selected; with neither selected, the last
		// stored side is kept.
		if (leftRadioButton.isSelected() || rightRadioButton.isSelected()) {
			// True means the left side and false the right.
			lastSelectedObject.setFlag(leftRadioButton.isSelected());
		}
		// This runs on every hide, after the side has been stored.
		reschedule.run();
	}
}
