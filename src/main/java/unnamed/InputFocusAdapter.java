package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Clears the placeholder of a {@link SearchPanel}'s field when it gains the focus, and shows it again when left empty. */
public class InputFocusAdapter extends FocusAdapter {
	private final SearchPanel panel;

	public InputFocusAdapter(SearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Only the placeholder is cleared, so text the user typed stays.
		if (panel.inputField.getText().equals(panel.placeholder)) {
			panel.inputField.setText("");
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Text of only blanks also gives way to the placeholder.
		if (panel.inputField.getText().isBlank()) {
			panel.inputField.setText(panel.placeholder);
		}
	}
}
