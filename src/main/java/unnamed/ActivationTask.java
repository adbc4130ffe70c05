package unnamed;

import javax.swing.SwingWorker;

/**
 * Activates the licence of a {@link LicenseDialog} in the background, then shows the outcome in the dialog.
 */
class ActivationTask extends SwingWorker<Boolean, Void> {

	final LicenseDialog dialog;

	ActivationTask(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		dialog.licenseManager.refreshLicense(true);
		return dialog.licenseManager.isActivated();
	}

	@Override
	protected void done() {
		LicenseDialog.activated = dialog.licenseManager.isActivated();
		dialog.messageLabel.setText("");
		dialog.refresh();
	}
}
