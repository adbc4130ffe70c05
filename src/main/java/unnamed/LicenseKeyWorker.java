package unnamed;

/**
 * Validates a licence key that the user entered, while a {@link WaitDialog} shows.
 */
class LicenseKeyWorker extends DialogLicenseWorker {

	LicenseKeyWorker(LicenseValidator2 validator, WaitDialog dialog, String key) {
		// Adds nothing to DialogLicenseWorker; the entered key is passed on as given.
		super(validator, dialog, key);
	}
}
