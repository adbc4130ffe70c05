package unnamed;

import java.awt.FileDialog;
import java.io.File;

/**
 * {@link FileChooser} that picks a directory with an AWT file dialog (macOS only lets it choose folders by a property).
 */
class AwtDirectoryDialog extends FileChooser {

	private static final String DIRECTORIES_PROPERTY = "apple.awt.fileDialogForDirectories";

	final FileDialog dialog;

	AwtDirectoryDialog(FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void show() {
		// The property is read when the dialog opens. It is reset in finally so that later dialogs
		// pick files again, even if showing throws.
		System.setProperty(DIRECTORIES_PROPERTY, "true");
		try {
			dialog.setVisible(true);
		}
		finally {
			System.setProperty(DIRECTORIES_PROPERTY, "false");
		}
	}

	@Override
	public File getSelectedFile() {
		String dir = dialog.getDirectory();
		if (dir == null)
			return null;
		String name = dialog.getFile();
		File chosen = name == null ? new File(dir) : new File(dir, name);
		// A chosen name that is not a directory gives its parent folder.
		return chosen.isDirectory() ? chosen : chosen.getParentFile();
	}
}
