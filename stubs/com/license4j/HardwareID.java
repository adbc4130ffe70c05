// Stand-in for the licence server library (com.license4j), not the real library: it always refuses.
package com.license4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Identifies this machine for licence requests. */
public final class HardwareID {
	private HardwareID() {
	}

	/** @return an id derived from this host's name */
	public static String getHardwareIDFromHostName() {
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			host = "localhost";
		}
		return UUID.nameUUIDFromBytes(host.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
	}
}
