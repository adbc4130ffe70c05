package unnamed;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * {@link FileChooser} on a Swing file chooser set to pick directories only.
 */
class SwingDirectoryChooser extends SwingFileChooser {

	/**
	 * Nothing is set here, so the chooser must already be in directories-only mode.
	 */
	SwingDirectoryChooser(JFileChooser chooser, JDialog parent) {
		super(chooser, parent);
	}
}
