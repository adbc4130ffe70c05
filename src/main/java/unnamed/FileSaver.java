package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.JOptionPane;

/**
 * Finishes the writing of an output file for the user: tells where it was written and offers to open its folder.
 */
final class FileSaver {

	private FileSaver() {
	}

	/**
	 * @param file    the file written
	 * @param ask     whether to tell the user and offer to open the folder
	 * @param message the text shown before the path of the file
	 * @param parent  the window the question belongs to
	 */
	static void finalizeFile(Path file, boolean ask, String message, Component parent) {
		Log.logger.info("File written: " + file);
		// The path is logged even when the user is not asked. Without desktop support there is no
		// way to open the folder.
		if (!ask || !Desktop.isDesktopSupported()) {
			return;
		}
		// The path follows the message directly, so the message must supply any spacing before it.
		String text = message + file + "\n" + Messages2.get("Open the folder?");
		if (JOptionPane.showConfirmDialog(parent, text, Messages2.get("File written"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			try {
				// The absolute form gives a bare file name a parent, the working directory.
				Desktop.getDesktop().open(file.toAbsolutePath().getParent().toFile());
			} catch (IOException e) {
				// A failure to open the folder is only logged, because the file itself is already
				// written.
				Log.logger.error(e);
			}
		}
	}
}
