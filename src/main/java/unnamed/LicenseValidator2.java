/*
 * Runs license checks on a background SwingWorker and blocks until its License result arrives,
 * then reads status and feature flags from that License. The check entry points all funnel into
 * startLicenseCheck, which waits with a timeout that grows with each retry. The prompt methods
 * instead show a WaitDialog while their worker runs. The static helpers read a custom feature from
 * the license text, trying the signed value before the unsigned one, and switch flags on the
 * shared Feature values. Construction only records the key, type and product, with a null product
 * replaced by MYSURVEYAPPLICATION.
 */
package unnamed;

import com.license4j.License;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingWorker;

public class LicenseValidator2 {
	/**
	 * Once the retry level passes this value, a timeout is logged as an error.
	 */
	private static final int MAX_RETRY_LEVEL = 5;
	/**
	 * Seconds for the first wait; each retry multiplies this by its retry level.
	 */
	private static final int DEFAULT_TIMEOUT_SECONDS = 3;

	Product product = Product.MYSURVEYAPPLICATION;

	private EdfType status = EdfType.UNDEFINED;
	static final Date releaseDate = null;

	public static int sequence = 0;

	public static final int MODE_ONE = 1;

	public static final int MODE_TWO = 2;

	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;

	int type = 0;
	String licenseKey;
	/**
	 * Reset to 0 whenever setLicenseKey stores a new key.
	 */
	private int attempts = 0;

	String customerName;
	String version;
	int seatCount = 0;
	String signature = null;
	String token = null;

	String hostname = null;
	String domain = null;

	public static final String UNSIGNED_FEATURE_NAME;

	/**
	 * Log and feature-name strings, filled once by the static initializer and then read by index;
	 * entry 1 is also published as UNSIGNED_FEATURE_NAME.
	 */
	private static final String[] MESSAGES;
	static {
		// decode the message table; each of the two blocks uses its own XOR key
		String[] strings = new String[15];
		int count = 0;
		String message = "";
		int messageLength = message.length();
		// The first chunk length is given here; each later length is read from the character that
		// follows the previous chunk.
		char chunkLength = '"';
		int offset = -1;
		int block = 70;
		boolean lastBlock = false;
		while (true) {
			// The pre-increment moves past the length character, so each chunk starts just after
			// it; on the first pass offset goes from -1 to 0.
			offset++;
			char[] chars = message.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int tmp;
				switch (index % 7) {
				case 0:
					tmp = 116;
					break;
				case 1:
					tmp = 80;
					break;
				case 2:
					tmp = 69;
					break;
				case 3:
					tmp = 32;
					break;
				case 4:
					tmp = 34;
					break;
				case 5:
					tmp = 14;
					break;
				default:
					tmp = 68;
					break;
				}
				// The key for each character combines the block value with one of seven constants,
				// chosen by the character's position modulo 7.
				chars[index] = (char) (chars[index] ^ (block ^ tmp));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			// More data remains in this block, so the character at offset gives the length of the
			// next chunk.
			if (offset < messageLength) {
				chunkLength = message.charAt(offset);
				continue;
			}
			if (lastBlock)
				break;
			// The first block is done; the loop switches to the second block with its own chunk
			// length and block key, and lastBlock makes it stop after that block.
			message = "";
			messageLength = message.length();
			chunkLength = '\u0013';
			offset = -1;
			block = 20;
			lastBlock = true;
		}
		MESSAGES = strings;
		UNSIGNED_FEATURE_NAME = MESSAGES[1];
	}

	public LicenseValidator2(String licenseKey, int type) {
		// Passes a seat count of 0 and a null product, which the next constructor replaces with
		// the default product.
		this(licenseKey, type, 0, null);
	}

	public LicenseValidator2(String licenseKey, int type, int seatCount, Product product) {
		// Sets type 1 and the default product first; the lines below then overwrite both.
		this(null, null);
		this.licenseKey = licenseKey;
		this.type = type;
		this.product = product == null ? Product.MYSURVEYAPPLICATION : product;
	}

	public LicenseValidator2(String customerName, Product product) {
		this.product = product == null ? Product.MYSURVEYAPPLICATION : product;
		this.customerName = customerName;
		// A validator built from a customer name always starts with type 1.
		this.type = 1;
	}

	public LicenseValidator2() {
		this(null, null);
	}

	public License checkLicense() {
		return (checkLicenseDefault(false));
	}

	public License checkLicenseDefault(boolean exclusive) {
		return (startLicenseCheck(exclusive, DEFAULT_TIMEOUT_SECONDS));
	}

	public License checkLicenseWithTimeout(int timeout) {
		return startLicenseCheck(false, timeout);
	}

	public License startLicenseCheck(boolean exclusive, int timeout) {
		// fire off the license check as a background task
		SwingWorker<License, Integer> worker = new LicenseCheckWorker(this, exclusive);
		worker.execute();

		return (awaitLicense(worker, timeout));
	}

	private License awaitLicense(SwingWorker<License, Integer> worker, int timeout) {
		return (awaitLicenseWithRetry(worker, timeout, 1));
	}

	/**
	 * Waits timeout × level seconds on the same worker, so the task keeps running across retries.
	 * With the default of 3 s, the waits are 3, 6, 9, 12, 15, then 18 s at level 6, where the
	 * timeout is first logged as an error. An interrupt or a failure inside the task returns null.
	 */
	private License awaitLicenseWithRetry(SwingWorker<License, Integer> worker, final int timeout, int timeoutRetryLevel) {
		Guard[] g = null;
		g = LicenseManager3.getConfigSlots();

		License result = null;
		if (worker == null) {
			Log.logger.error(MESSAGES[6]);
			return null;
		}

		int t = timeout;
		TimeUnit u = TimeUnit.SECONDS;
		if (timeoutRetryLevel > 1) {
			t = timeout * timeoutRetryLevel;
			Log.logger.info(MESSAGES[9], timeoutRetryLevel, t, u);
		}

		try {
			result = worker.get(t, u);

		} catch (InterruptedException ignore) {
			Log.logger.error(MESSAGES[11]);
			Log.logger.error(ignore);
			// Restores the interrupt flag so callers can still see the interrupt.
			Thread.currentThread().interrupt();

		} catch (ExecutionException error) {
			Log.logger.error(MESSAGES[10]);
			Log.logger.error(error);

		} catch (TimeoutException timeoutError) {
			if (timeoutRetryLevel > MAX_RETRY_LEVEL) {
				Log.logger.error(MESSAGES[4]);
				Log.logger.error(timeoutError);
				if (g != null)
					return result;
			}

			Log.logger.warn(MESSAGES[14]);
			timeoutRetryLevel++;
			// Retries by recursion, one level deeper for each timeout.
			result = awaitLicenseWithRetry(worker, timeout, timeoutRetryLevel);
		}

		return result;
	}

	/**
	 * Starts the worker before the dialog is shown so the work runs while the dialog is up; get()
	 * then waits with no timeout and returns null on interrupt or failure.
	 */
	public License promptForLicense() {
		License result = null;
		WaitDialog dialog = new WaitDialog(null, true);

		SwingWorker<License, Integer> worker = new DialogLicenseWorker(this, dialog);
		worker.execute();

		dialog.setVisible(true);

		try {
			result = worker.get();

		} catch (InterruptedException ignore) {
			Log.logger.error(ignore);
			Thread.currentThread().interrupt();
		} catch (ExecutionException error) {
			Log.logger.error(error);
		}

		return result;
	}

	/**
	 * Same flow as promptForLicense, but uses the trial worker.
	 */
	public License promptForTrialLicense() {
		License result = null;
		WaitDialog dialog = new WaitDialog(null, true);

		SwingWorker<License, Integer> worker = new TrialLicenseWorker(this, dialog);
		worker.execute();

		dialog.setVisible(true);

		try {
			result = worker.get();

		} catch (InterruptedException ignore) {
			Log.logger.error(ignore);
			Thread.currentThread().interrupt();
		} catch (ExecutionException error) {
			Log.logger.error(error);
		}

		return result;
	}

	/**
	 * Same flow as promptForLicense, passing the given key to the worker.
	 */
	public License promptForLicenseKey(String key) {
		License result = null;
		WaitDialog dialog = new WaitDialog(null, true);

		SwingWorker<License, Integer> worker = new LicenseKeyWorker(this, dialog, key);
		worker.execute();

		dialog.setVisible(true);

		try {
			result = worker.get();

		} catch (InterruptedException ignore) {
			Log.logger.error(ignore);
			Thread.currentThread().interrupt();
		} catch (ExecutionException error) {
			Log.logger.error(error);
		}

		return result;
	}

	public EdfType getStatus() {
		return status;
	}

	public void setStatus(EdfType status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		// A new key resets the attempt count and clears the customer name, so no data from the
		// previous key carries over.
		this.licenseKey = licenseKey;
		setAttempts(0);
		setCustomerName(null);
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getSeatCount() {
		return seatCount;
	}

	public void setSeatCount(int seatCount) {
		this.seatCount = seatCount;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getAttempts() {
		return attempts;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	/**
	 * Returns null when there is no license or no license text. Otherwise it returns the type
	 * named by the signed feature, falling back to the unsigned one, and UNDEFINED when neither
	 * gives a known type.
	 */
	public static EdfType statusFromLicense(License result) {
		EdfType r = null;

		String versionType = null;
		if ((result != null) && (result.getLicenseText() != null)) {
			versionType = result.getLicenseText().getCustomSignedFeature(
					MESSAGES[2]);
			if (versionType == null)
				versionType = result.getLicenseText().getCustomUnsignedFeature(
						MESSAGES[1]);
			if (versionType != null) {
				r = EdfType.fromName(versionType, true);
			}
			if (r == null) {
				r = EdfType.UNDEFINED;
				Log.logger.info(MESSAGES[0], r.getName());
			}
		}
		return r;
	}

	/**
	 * Looks up numbered signed features with the suffix 1, 2, 3 and so on, stopping at the first
	 * one that is missing. Any value equal to the PLATINE_DETECTION name enables that feature. For
	 * example, if entries 1 and 2 exist, it makes three lookups.
	 */
	public static void applyDetectionFlag(License result) {
		Guard[] g = null;
		g = LicenseManager3.getConfigSlots();

		String value = null;
		if (result == null)
			return;
		int i = 0;
		do {
			i++;
			if ((result.getLicenseText() != null) || (g == null)) {
				value = result.getLicenseText().getCustomSignedFeature(
						MESSAGES[8]
								+ i);
				if ((value != null) && (value.equals(Feature.PLATINE_DETECTION.getName()))) {
					Feature.PLATINE_DETECTION.setEnabled(true);
					Log.logger.info(MESSAGES[7], Feature.PLATINE_DETECTION
							);
				}
			}
		} while (value != null);
	}

	/**
	 * Applies the detection flag first, then each Feature in declaration order, logging enabled
	 * ones when verbose is set.
	 */
	public static void applyAllFeatures(License result, boolean verbose) {
		Guard[] g = null;
		g = LicenseManager3.getConfigSlots();

		if (result == null)
			return;

		applyDetectionFlag(result);

		Feature[] arrayOfFeature;
		int j = (arrayOfFeature = Feature.values()).length;
		int i = 0;
		boolean checkBounds = (g != null);
		while (true) {
			if (checkBounds && (i >= j))
				return;
			Feature feature = arrayOfFeature[i];
			applyFeature(result, feature, verbose);
			if ((verbose) && (feature
					.isEnabled()))
				Log.logger.debug(MESSAGES[13], feature
						.getName());
			i++;
			checkBounds = true;
		}
	}

	/**
	 * The lookup key is the feature name with its spaces removed, so "A B" is looked up as "AB". A
	 * value equal to MESSAGES[3] disables the feature. For TieToDomain, the value is lowercased
	 * and handed to FeatureManager. result must not be null.
	 */
	public static void applyFeature(License result, Feature feature, boolean verbose) {
		Guard[] g = null;
		g = LicenseManager3.getConfigSlots();

		if (result.getLicenseText() == null)
			return;
		String name = feature.getName().replace(" ",
				"");
		String value = result.getLicenseText().getCustomSignedFeature(name);
		if (value == null)
			value = result.getLicenseText().getCustomUnsignedFeature(name);
		if (value == null)
			return;
		if (value.equals(MESSAGES[3])) {
			feature.setEnabled(false);
			if (g != null)
				return;
		}
		feature.setEnabled(true);
		if (verbose)
			Log.logger.info(MESSAGES[12], feature.getName());
		if (feature == Feature.TieToDomain)
			FeatureManager.setMessage(value.toLowerCase());
	}

	/**
	 * Uses the same space-stripped key and signed-then-unsigned lookup as applyFeature. It returns
	 * null when there is no license text or no matching feature. result must not be null.
	 */
	public static String readFeature(License result, String name) {
		String value = null;
		if (result.getLicenseText() != null) {
			String key = name.replace(" ", "");
			value = result.getLicenseText().getCustomSignedFeature(key);
			if (value == null)
				value = result.getLicenseText().getCustomUnsignedFeature(key);
			Log.logger.debug(MESSAGES[5], name);
			if (value != null)
				return value;
			return null;
		}
		return value;
	}
}
