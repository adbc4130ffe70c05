package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Selects the whole text of a field when it gains the focus, so that typing replaces it.
 */
class FieldFocusListener extends FocusAdapter {
	final JTextField field;
	final Application2 frame;

	FieldFocusListener(final JTextField field, final Application2 frame) {
		this.field = field;
		this.frame = frame;
	}

	@Override
	public void focusGained(FocusEvent e) {
		field.selectAll();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Clears the selection when the focus leaves, so a field that the user left shows no
		// highlight.
		field.select(0, 0);
	}
}
