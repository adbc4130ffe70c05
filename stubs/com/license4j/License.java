// Stand-in for the licence server library (com.license4j), not the real library: it always refuses.
package com.license4j;

import java.util.Date;

/**
 * A licence as the stand-in answers it: whatever text or key it was given, it is refused (not valid, not activated)
 * and carries no readable licence text.
 */
public final class License {
	private final String licenseString;

	License(String licenseString) {
		this.licenseString = licenseString;
	}

	/** @return the licence text or key as it was given */
	public String getLicenseString() {
		return licenseString;
	}

	public LicenseKey getLicenseKey() {
		return new LicenseKey(licenseString);
	}

	/** @return always {@code null}: a refused licence is not read */
	public LicenseText getLicenseText() {
		return null;
	}

	public ValidationStatus getValidationStatus() {
		return ValidationStatus.LICENSE_INVALID;
	}

	public ActivationStatus getActivationStatus() {
		return ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR;
	}

	public boolean isActivationRequired() {
		return getActivationStatus() != ActivationStatus.ACTIVATION_NOT_REQUIRED;
	}

	public boolean isActivationCompleted() {
		return getActivationStatus() == ActivationStatus.ACTIVATION_COMPLETED;
	}

	/** @return the days left to activate on the given date: none, for a refused licence */
	public int getLicenseActivationDaysRemaining(Date date) {
		return 0;
	}

	/** @return the request to send for a manual activation: this host's hardware id and the licence as given */
	public String getManualActivationRequestString() {
		return HardwareID.getHardwareIDFromHostName() + ':' + licenseString;
	}

	/** @return the request to send for a manual deactivation: this host's hardware id and the licence as given */
	public String getManualDeactivationRequestString() {
		return getManualActivationRequestString();
	}
}
