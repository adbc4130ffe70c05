package unnamed;

import com.license4j.License;
import com.license4j.LicenseValidator;

import javax.swing.SwingWorker;

/**
 * Validates a licence key in the background for a {@link LicenseValidator2} and sets the validator's status to the
 * level that the licence names. An exclusive check waits until no other exclusive check runs.
 */
class LicenseCheckWorker extends SwingWorker<License, Integer> {

	/**
	 * Static, so it is shared by every worker: exclusive checks across all validators run one at a
	 * time, and non-exclusive ones never wait for it.
	 */
	private static final Object EXCLUSIVE_LOCK = new Object();

	private final LicenseValidator2 validator;
	private final String key;
	private final boolean exclusive;

	LicenseCheckWorker(LicenseValidator2 validator, boolean exclusive) {
		this(validator, validator.getLicenseKey(), exclusive);
	}

	LicenseCheckWorker(LicenseValidator2 validator, String key, boolean exclusive) {
		this.validator = validator;
		this.key = key;
		this.exclusive = exclusive;
	}

	@Override
	protected License doInBackground() {
		if (!exclusive) {
			return check();
		}
		synchronized (EXCLUSIVE_LOCK) {
			return check();
		}
	}

	private License check() {
		// Counted before validating, so a check that throws still counts as an attempt.
		validator.setAttempts(validator.getAttempts() + 1);
		License license = LicenseValidator.validate(key);
		EdfType status = LicenseValidator2.statusFromLicense(license);
		// A licence that names no level leaves the status UNDEFINED rather than null.
		validator.setStatus(status == null ? EdfType.UNDEFINED : status);
		return license;
	}
}
