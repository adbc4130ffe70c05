package unnamed;

/**
 * Validates a licence key in the background while a {@link WaitDialog} shows, and closes the dialog when done.
 */
class DialogLicenseWorker extends LicenseCheckWorker {

	private final WaitDialog dialog;

	/** Validates the validator's own key. */
	DialogLicenseWorker(LicenseValidator2 validator, WaitDialog dialog) {
		// The key is read once, when the worker is made. Later changes to the validator's key are
		// not seen.
		this(validator, dialog, validator.getLicenseKey());
	}

	DialogLicenseWorker(LicenseValidator2 validator, WaitDialog dialog, String key) {
		super(validator, key, true);
		this.dialog = dialog;
	}

	@Override
	protected void done() {
		// Closes the dialog without reading the result of the check.
		dialog.close();
	}
}
