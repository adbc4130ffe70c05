package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks the typed project name of a {@link ProjectChooserDialog} after each key.
 */
class NameKeyListener extends KeyAdapter {

	private final ProjectChooserDialog dialog;

	NameKeyListener(ProjectChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// This runs on release, when the field already holds the typed character.
		dialog.validateAndUpdate();
	}
}
