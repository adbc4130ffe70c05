package unnamed;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Offers to remove a media file that nothing in the session refers to: yes removes it from the session, no keeps it.
 */
public class UnusedFileDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	final Session session;
	final MediaFile file;

	public UnusedFileDialog(Session session, MediaFile file) {
		this.session = session;
		this.file = file;
		setTitle(file.toString());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JOptionPane pane = new JOptionPane(file.getPath(), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
		// Any answer closes the dialog, yes or no. Only yes removes the file from the session.
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> {
			// Comparing through equals also handles a null new value, which then counts as no.
			if (Integer.valueOf(JOptionPane.YES_OPTION).equals(e.getNewValue())) {
				session.remove(file);
			}
			dispose();
		});
		setContentPane(pane);
	}
}
