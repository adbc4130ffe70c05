// Stand-in for the licence server library (com.license4j), not the real library: it always refuses.
package com.license4j;

import java.util.Date;

/**
 * The readable content of a validated licence. The stand-in validates nothing, so it never yields one:
 * {@link License#getLicenseText()} is always {@code null}.
 */
public interface LicenseText {
	long getLicenseID();

	Date getLicenseExpireDate();

	Long getLicenseGenerationDateTime();

	String getUserFullName();

	String getUserEMail();

	String getUserCompany();

	String getCustomSignedFeature(String name);

	String getCustomUnsignedFeature(String name);
}
