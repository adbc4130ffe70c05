/*
 * Wraps an AWT file dialog, joining its directory and file name into the chosen file, or giving
 * null where none was picked.
 */
package unnamed;

import java.awt.FileDialog;
import java.io.File;

/**
 * {@link FileChooser} on an AWT file dialog.
 */
class AwtFileDialog extends FileChooser {

	final FileDialog dialog;

	AwtFileDialog(FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void show() {
		dialog.setVisible(true);
	}

	@Override
	public File getSelectedFile() {
		String name = dialog.getFile();
		if (name == null)
			return null;
		return new File(dialog.getDirectory(), name);
	}
}
