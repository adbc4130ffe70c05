package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JFileChooser;

/**
 * The application's file chooser: a Swing file chooser that starts in a given folder.
 */
public class FileChooserDialog extends JFileChooser {

	private static final long serialVersionUID = 1L;

	public FileChooserDialog() {
	}

	public FileChooserDialog(File directory) {
		super(directory);
	}

	/**
	 * Lets the user choose a folder, starting in {@code directory}.
	 *
	 * @return the folder chosen, or null where the user cancelled
	 */
	public static Path choose(String title, Path directory, Component parent) {
		FileChooserDialog chooser = new FileChooserDialog(directory == null ? null : directory.toFile());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		if (chooser.showOpenDialog(parent) != APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		return chooser.getSelectedFile().toPath();
	}
}
