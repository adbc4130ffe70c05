package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Takes the folder typed in the primary path field of a {@link SettingsDialog}: the settings change, and the field
 * shows its whole path as its tool tip. The other path fields of the dialog take theirs the same way.
 */
class PrimaryPathKeyListener extends KeyAdapter {

	final SettingsDialog dialog;

	PrimaryPathKeyListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Other components still mark the dialog dirty below.
		if (e.getComponent() instanceof JTextField) {
			JTextField field = (JTextField) e.getComponent();
			// The tool tip shows the whole path when the field is too narrow to display it.
			field.setToolTipText(field.getText());
		}
		// The dirty flag is set first, so refreshState sees the change. Any key release counts,
		// arrow keys included.
		dialog.dirty = true;
		dialog.refreshState();
	}
}
