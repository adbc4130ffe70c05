// Stand-in for the client of the licence server (hosted or on premise), not the real client: there is no licence
// server here, so it always refuses: nothing is authorized, validated or activated, and no feature is granted.
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Date;

/**
 * The client of the licence server: the hosted server, or one on the customer's premises. The server's host is read
 * from the system property {@code licence.server.host} (this machine where it is unset).
 */
public enum CryptlexClient {
	HOSTED,
	ON_PREMISE;

	/**
	 * Both status strings are always this value, and every other query answers false, zero, null
	 * or empty, whatever was configured.
	 */
	private static final String REFUSED = "NOT_AUTHORIZED";

	/**
	 * Enum constants are single instances, so this state is shared by every user of HOSTED or
	 * ON_PREMISE.
	 */
	private String key = "";
	private boolean online;

	/** Sets the product key (hosted) or the licence file (on premise) and whether to reach the server. */
	public void configure(String keyOrFile, boolean online) {
		// Null becomes empty, so getLicenseKey and getActivationRequest never see null.
		this.key = keyOrFile == null ? "" : keyOrFile;
		this.online = online;
	}

	/** Whether the licence server answers: there is none here. */
	public boolean isServerAvailable() {
		return false;
	}

	public boolean isAuthorized() {
		return false;
	}

	public boolean isValidated() {
		return false;
	}

	/** Whether a session with an on-premise server is open: none is. */
	public boolean isCryptlexActive() {
		return false;
	}

	/** Asks the server to activate {@code licenseKey} on this machine: refused, there is no server. */
	public void activate(String licenseKey) {
		Log.logger.warn("Licence server not available: activation refused");
	}

	/** Reads the licence state again, from the server where {@code online}: it stays refused. */
	public void refresh(boolean online) {
		// Only the online flag changes; nothing is read.
		this.online = online;
	}

	public void refreshState() {
		refresh(online);
	}

	/** Loads an on-premise licence file: it can't be validated without the server, so it stays refused. */
	public void loadFile(Path file) {
		// The file's path is stored as the key, offline; a null file throws NullPointerException.
		configure(file.toString(), false);
	}

	public void release() {
		key = "";
	}

	public void closeSession() {
		// Closing the session just clears the key, like release.
		release();
	}

	public EdfType getLicenseType() {
		return EdfType.UNDEFINED;
	}

	/** The key or file configured, as given. */
	public String getLicenseKey() {
		return key;
	}

	public String getProductName() {
		return name();
	}

	public String getValidationStatus() {
		return REFUSED;
	}

	public String getActivationStatus() {
		return REFUSED;
	}

	/** The expiry date of the licence: a refused licence has none. */
	public Date getExpiryDate() {
		return null;
	}

	public String getLicenseId() {
		return "";
	}

	public String getLicenseData() {
		return "";
	}

	public String getUserField(UserField field) {
		return "";
	}

	/** The request to send for an offline activation: this machine's id and the key. */
	public String getActivationRequest() {
		// The machine id derived from the host name, a colon, then the configured key.
		return com.license4j.HardwareID.getHardwareIDFromHostName() + ':' + key;
	}

	public String getManualDeactivationRequest() {
		// Deactivation sends the same text as activation.
		return getActivationRequest();
	}

	public String getFeatureValue(String name, FeatureOptions options) {
		return "";
	}

	/** Takes {@code count} seats of a floating feature: refused. */
	public boolean checkFeature(String feature, int count) {
		return false;
	}

	public boolean releaseFeature(String feature, int count) {
		return false;
	}

	public int getFeatureCount(String feature) {
		return 0;
	}

	public FeatureInfo getFeatureInfo(String feature) {
		// Every feature is reported as not granted.
		return new FeatureInfo(feature, false, "");
	}

	/** The address of the licence server. */
	public URL getServerUrl(boolean https) throws MalformedURLException {
		// Only scheme and host, no port or path; the system property, when set, replaces
		// localhost.
		return new URL((https ? "https" : "http") + "://" + System.getProperty("licence.server.host", "localhost"));
	}
}
