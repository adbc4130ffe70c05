/*
 * Shows the absolute path of a media file and its size, formatted by MemoryGuard.formatSize, so
 * 1536 bytes read "1.5 KB".
 */
package unnamed;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Shows where a media file of the session lies and how large it is.
 */
public class MediaFileDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	final Session session;
	final MediaFile file;

	public MediaFileDialog(Session session, MediaFile file) {
		this.session = session;
		this.file = file;
		setTitle(file.toString());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		File onDisk = new File(file.getPath());
		JOptionPane pane = new JOptionPane(new Object[] { onDisk.getAbsolutePath(), MemoryGuard.formatSize(onDisk.length()) },
				JOptionPane.INFORMATION_MESSAGE);
		// Any change of the pane's value, such as pressing OK, disposes the dialog; without this
		// the button would leave it open.
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> dispose());
		setContentPane(pane);
	}
}
