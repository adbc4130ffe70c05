package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * The action of the toggle button of the {@link UnitSelectorPanel}s: it keeps whether the button is down, so that
 * every panel shows it the same.
 */
public class ToggleAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public ToggleAction(String name) {
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof AbstractButton) {
			// A static field, so every panel sees the same state; sources that are not buttons
			// leave it unchanged.
			UnitSelectorPanel.selectedState = ((AbstractButton) e.getSource()).isSelected();
		}
	}
}
