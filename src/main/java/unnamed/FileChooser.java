/*
 * Builds and wraps a modal file or directory picker, using either a Swing JFileChooser-based
 * dialog or an AWT FileDialog depending on CollectionUtil.useSwingChooser(). Subclasses supply
 * show and getSelectedFile, and getSelectedPath turns the result into a canonical path string.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * 
 * Wraps either a Swing file chooser or an AWT file dialog, created through the static factory methods below. 
 *  
 */
public abstract class FileChooser {

	public static final boolean OPTION_ON = true;
	public static final boolean OPTION_OFF = false;

	/**
	 * This shows the dialog, modal style.
	 */
	public abstract void show();
	
	/**
	 * This returns the selected file from the dialog. 
	 */
	public abstract File getSelectedFile();

	/**
	 * This gets formatted as a canonical path. 
	 */
	public String getSelectedPath() {
		// Depends on the subclass's getSelectedFile, so it returns null both when nothing was
		// chosen and when canonicalization fails.
		return FileChooser.toCanonicalPath(this.getSelectedFile());
	}
	
	private static String toCanonicalPath(File file) {
		if (file != null) {
			try {
				// getCanonicalPath resolves relative segments and can throw IOException; that case
				// is reported as null, the same as no selection.
				return file.getCanonicalPath();
			}
			catch (IOException e) {
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	// STATIC FACTORY METHODS

	/** Lets the user choose a file; see {@link FileChooserDialog#show} */
	public static Path choose(String title, Path directory, String fileName, Component parent, int mode,
			List<? extends javax.swing.filechooser.FileFilter> filters, boolean save) {
		// Unlike the factories below, this returns a Path straight from FileChooserDialog.show
		// instead of a FileChooser wrapper.
		return FileChooserDialog.show(title, directory, fileName, parent, mode, filters, save);
	}
	
	public static FileChooser openFileDialog(JDialog dialog, boolean forSaving,
			String initialDir, String title, String extensionsDesc, String[] extensions ) {
		
		String[] defaultDirs = FileUtils2.getDefaultDirs();
		String dir = initialDir;

		if (CollectionUtil.useSwingChooser()) {
			FileChooserDialog chooser;
			// initialDir is used only when getDefaultDirs returns null; with a non-null array the
			// chooser is rebuilt with no starting directory.
			if (dir != null) {
	    		chooser = new FileChooserDialog(new File(dir));
	    		if (defaultDirs != null) {
	    			chooser = new FileChooserDialog();
	    		}
			}
			else {
				chooser = new FileChooserDialog();
			}
			int dialogType = JFileChooser.OPEN_DIALOG;
			if (forSaving) {
				dialogType = JFileChooser.SAVE_DIALOG;
			}
			chooser.setDialogType(dialogType);
			chooser.setDialogTitle(title);
			// A null or empty extensions array installs no filter, leaving the chooser's own
			// default filtering.
			if (extensions != null && extensions.length > 0) {
				javax.swing.filechooser.FileFilter filter = new FileExtensionFilter(extensionsDesc, extensions);
				chooser.setFileFilter(filter);
			}
			return new SwingFileChooser(chooser, dialog);
		}
		
		// Care must be given to the initial value of this variable. 
		int mode = FileDialog.LOAD;
		if (forSaving) {
			mode = FileDialog.SAVE;
		}
		// AWT route: the owner dialog, title and LOAD or SAVE mode are fixed at construction.
		FileDialog awtfd = new FileDialog(dialog, title, mode );
		// Application-modal, so other windows of the application get no input until this dialog
		// closes.
		awtfd.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		awtfd.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
		awtfd.setAutoRequestFocus(true);
		awtfd.setFocusable(true);
		
		
		// Here initialDir is applied unconditionally, so the default-dirs check above has no
		// effect on the AWT route; a null dir leaves the directory to the platform default.
		awtfd.setDirectory(dir);
		
		if (extensions != null && extensions.length > 0) {
			final String[] exts = extensions;
			FilenameFilter filter = new ExtensionFilter(exts);
			awtfd.setFilenameFilter(filter);
		}

		return new AwtFileDialog(awtfd);
	}

	public static FileChooser openDirectoryDialog(JDialog dialog, String initialDir, String title) {
		
		String[] defaultDirs = FileUtils2.getDefaultDirs();
		String dir = initialDir;
		
		if (CollectionUtil.useSwingChooser()) {
			FileChooserDialog chooser;
			if (dir != null) {
	    		chooser = new FileChooserDialog(new File(dir));
	    		if (defaultDirs != null) {
	    			chooser = new FileChooserDialog();
	    		}
			}
			else {
				chooser = new FileChooserDialog();
			}
			chooser.setDialogTitle(title);
			// ONLY DIRECTORIES NOT ALL FILES
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// OPTION_OFF is false, so the "all files" filter entry is removed and only directories
			// remain selectable.
			chooser.setAcceptAllFileFilterUsed(FileChooser.OPTION_OFF);
			return new SwingDirectoryChooser(chooser, dialog);
		}

		
		// Care must be given to the initial value of this variable. 
		int mode = FileDialog.LOAD;
		// The directory picker reuses an AWT FileDialog in LOAD mode with an accept-all filename
		// filter, wrapped in AwtDirectoryDialog.
		FileDialog awtfd = new FileDialog(dialog, title, mode );

		awtfd.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		awtfd.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
		awtfd.setAutoRequestFocus(true);
		awtfd.setFocusable(true);

		awtfd.setDirectory(dir);
		
		FilenameFilter filter = new AcceptAllFilter();
		awtfd.setFilenameFilter(filter);

		FileChooser ad = new AwtDirectoryDialog(awtfd);

		return ad;
	}	

}
