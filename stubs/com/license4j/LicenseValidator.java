// Stand-in for the licence server library (com.license4j), not the real library: it always refuses.
package com.license4j;

/** Validation and activation against a licence server that does not exist here: every answer is a refusal. */
public final class LicenseValidator {
	private LicenseValidator() {
	}

	/** @return the given licence text or key, refused */
	public static License validate(String licenseString) {
		return new License(licenseString);
	}

	/** @return the licence, still refused: there is no server to activate it */
	public static License autoActivate(License license) {
		return license;
	}

	/** @return the licence, unchanged: there is no server to deactivate it */
	public static License autoDeactivate(License license) {
		return license;
	}
}
