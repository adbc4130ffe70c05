/*
 * Shows the Swing chooser over the parent dialog, as a save dialog when its type is SAVE_DIALOG
 * and as an open dialog otherwise, and keeps the approved file.
 */
package unnamed;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * {@link FileChooser} on a Swing file chooser, shown over a dialog.
 */
class SwingFileChooser extends FileChooser {

	final JFileChooser chooser;
	final JDialog parent;
	File selected;

	SwingFileChooser(JFileChooser chooser, JDialog parent) {
		this.chooser = chooser;
		this.parent = parent;
	}

	@Override
	public void show() {
		int result = chooser.getDialogType() == JFileChooser.SAVE_DIALOG ? chooser.showSaveDialog(parent)
				: chooser.showOpenDialog(parent);
		// Cancel or error clears the choice to null.
		selected = result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	@Override
	public File getSelectedFile() {
		return selected;
	}
}
