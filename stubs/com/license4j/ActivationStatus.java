// Stand-in for the licence server library (com.license4j), not the real library: it always refuses.
package com.license4j;

/** The answer of a licence activation; the stand-in has no server and answers {@link #ACTIVATION_SERVER_CONNECTION_ERROR}. */
public enum ActivationStatus {
	ACTIVATION_COMPLETED,
	ACTIVATION_NOT_REQUIRED,
	ACTIVATION_NOT_FOUND_ON_SERVER,
	ACTIVATION_SERVER_CONNECTION_ERROR,
	DEACTIVATION_COMPLETED
}
