// Stand-in for the licence server library (com.license4j), not the real library: it always refuses.
package com.license4j;

/** The answer of a licence validation; the stand-in only ever answers {@link #LICENSE_INVALID}. */
public enum ValidationStatus {
	LICENSE_VALID,
	LICENSE_INVALID,
	LICENSE_EXPIRED,
	LICENSE_MAINTENANCE_EXPIRED
}
