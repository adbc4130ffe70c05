// Stand-in for the licence server library (com.license4j), not the real library: it always refuses.
package com.license4j;

/** The key text that was submitted for a licence. */
public final class LicenseKey {
	private final String theKey;

	LicenseKey(String theKey) {
		this.theKey = theKey;
	}

	public String getTheKey() {
		return theKey;
	}
}
