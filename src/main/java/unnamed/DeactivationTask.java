package unnamed;

/**
 * Releases the licence of a {@link LicenseDialog} from this machine in the background, then shows the outcome.
 */
class DeactivationTask extends ActivationTask {

	DeactivationTask(LicenseDialog dialog) {
		super(dialog);
	}

	@Override
	protected Boolean doInBackground() {
		dialog.licenseManager.releaseLicense();
		// True means the licence is still active after the release.
		return dialog.licenseManager.isActivated();
	}
}
