package unnamed;

/**
 * Asks for a trial licence under the validator's customer name, while a {@link WaitDialog} shows.
 */
class TrialLicenseWorker extends DialogLicenseWorker {

	TrialLicenseWorker(LicenseValidator2 validator, WaitDialog dialog) {
		// The customer name is read once, when the worker is built.
		super(validator, dialog, validator.getCustomerName());
	}
}
