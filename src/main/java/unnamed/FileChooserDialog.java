package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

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
		// A null directory starts the chooser in the user's default folder.
		FileChooserDialog chooser = new FileChooserDialog(directory == null ? null : directory.toFile());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(DIRECTORIES_ONLY);
		// The all-files entry is left out of the filter list.
		chooser.setAcceptAllFileFilterUsed(false);
		// Approval with no file selected also gives null, so null means either a cancel or no
		// choice.
		if (chooser.showOpenDialog(parent) != APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		return chooser.getSelectedFile().toPath();
	}

	/**
	 * Lets the user choose a file, starting in {@code directory} and showing the files of {@code extension}.
	 *
	 * @param mode     the selection mode ({@link #FILES_ONLY}, ...)
	 * @param fileName the name proposed, or null
	 * @param save     whether the file is to be written (a save dialog) rather than read
	 * @return the file chosen, or null where the user cancelled
	 */
	public static Path chooseFile(String title, Component parent, String extension, File directory, int mode,
			String fileName, boolean save) {
		FileChooserDialog chooser = new FileChooserDialog(directory);
		// An extension made only of dots, or an empty one, adds no filter; FileNameExtensionFilter
		// refuses empty extensions. For ".csv" the filter matches "csv" and is described as
		// ".csv".
		if (extension != null && !extension.replace(".", "").isEmpty()) {
			chooser.setFileFilter(new FileNameExtensionFilter(extension, extension.replace(".", "")));
		}
		return chooser.ask(title, mode, fileName, save, parent);
	}

	/** Shows this with the title, mode and proposed name; @return the file chosen, or null where cancelled */
	private Path ask(String title, int mode, String fileName, boolean save, Component parent) {
		setDialogTitle(title);
		setFileSelectionMode(mode);
		if (fileName != null) {
			// The proposed name is placed in the chooser's current folder: the one given, or the
			// default one where none was.
			setSelectedFile(new File(getCurrentDirectory(), fileName));
		}
		int answer = save ? showSaveDialog(parent) : showOpenDialog(parent);
		if (answer != APPROVE_OPTION || getSelectedFile() == null) {
			return null;
		}
		return getSelectedFile().toPath();
	}

	/**
	 * Lets the user choose a file, starting in {@code directory} and offering the file filters among {@code filters}.
	 *
	 * @return the file chosen, or null where the user cancelled
	 */
	public static Path show(String title, Path directory, String fileName, Component parent, int mode, List<?> filters,
			boolean save) {
		FileChooserDialog chooser = new FileChooserDialog(directory == null ? null : directory.toFile());
		// A null list adds no filters, and entries that aren't FileFilters are skipped; the
		// all-files filter is still offered.
		for (Object filter : filters != null ? filters : List.of()) {
			if (filter instanceof FileFilter fileFilter) {
				chooser.addChoosableFileFilter(fileFilter);
			}
		}
		return chooser.ask(title, mode, fileName, save, parent);
	}
}
