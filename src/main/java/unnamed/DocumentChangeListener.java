package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Updates a dialog whenever the text of one of its fields changes.
 */
class DocumentChangeListener implements DocumentListener {
	private final Runnable onChange;

	/** The import dialog starts its stages over when its file changes. */
	DocumentChangeListener(ImportDialog2 dialog) {
		// Any event restarts the stages, attribute changes included, even when the text stays the
		// same.
		this.onChange = dialog::resetStage;
	}

	/** The key dialog may be confirmed once a key is entered. */
	DocumentChangeListener(ServerKeyDialog dialog) {
		this.onChange = () -> {
			// The button may not exist yet when the first edit comes in.
			if (dialog.okButton != null) {
				// A key of spaces only counts as empty and keeps the button disabled.
				dialog.okButton.setEnabled(!dialog.keyField.getText().trim().isEmpty());
			}
		};
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		onChange.run();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		onChange.run();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		onChange.run();
	}
}
