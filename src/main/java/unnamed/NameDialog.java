/*
 * Asks for a name in one field, with OK and Cancel buttons. OK measures the trimmed text: outside
 * the bounds, focus returns to the field and the dialog stays open; within them, the dialog closes
 * before the listener, if set, gets the name as the command. Cancel only closes the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Asks for a name; on OK a name of the allowed length is handed to the listener as the action command.
 */
public class NameDialog extends JDialog {

	private final JTextField field;

	public NameDialog(Component owner, ActionListener listener, String title, int maxLength, int minLength,
			String text, int columns, int width, int height, boolean modal) {
		// A null owner gives a dialog with no owner window; a modal dialog blocks the whole
		// application.
		super(owner == null ? null : SwingUtilities.getWindowAncestor(owner), title,
				modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		field = new JTextField(text, columns);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			String name = getText();
			if (name.length() < minLength || name.length() > maxLength) {
				field.requestFocusInWindow();
				return;
			}
			dispose();
			if (listener != null) {
				listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(field, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		// The height is at least the field's preferred height, plus the buttons' height and 40
		// pixels; for example, height 20, field 26 and buttons 33 give 26 + 33 + 40 = 99.
		setSize(width, Math.max(height, field.getPreferredSize().height) + buttons.getPreferredSize().height + 40);
		setLocationRelativeTo(owner);
	}

	public String getText() {
		return field.getText().trim();
	}
}
