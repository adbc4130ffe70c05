package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks the typed paths of the import dialog after each key, enabling its import button when they name a file.
 */
class PathFieldKeyListener extends KeyAdapter {

	final ImportDialog dialog;

	PathFieldKeyListener(ImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Runs on key release, not press, so the field already holds the typed character.
		dialog.updateImportButton();
	}
}
