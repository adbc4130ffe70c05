/*
 * Gives the application one licensing interface over two backends, a License4j-based
 * LicenseManager2 store and a CryptlexClient, and licenseMode picks which one answers. The mode is
 * set at construction, either from a stored mode file and existing License4j files or by a
 * constructor that configures a Cryptlex client, and validate, activate, setProductType and
 * setLicense can change it later. Most queries switch on the mode and forward to the matching
 * backend. When no backend applies they return an empty string, false, null or UNDEFINED. Log
 * texts, file suffixes, the date pattern and server URLs come from the STRINGS table, which the
 * static initializer fills once.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseKey;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import annotations.NonNull;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * Adapter between CryptLex and License4j
 */
public class LicenseManager3 {

	/**
	 * Supplies the application name, the config directory (where the mode and license files live)
	 * and the domain checked by verifyAll.
	 */
	private AppSettings appInfo;
	/**
	 * The License4j backend; the base constructor always creates it, so after construction it is
	 * non-null even in Cryptlex mode.
	 */
	private LicenseManager2 licenseStore;
	/**
	 * Chooses the backend for nearly every method below; it stays UNDEFINED until initialize, a
	 * Cryptlex constructor or a mode-setting call changes it.
	 */
	private LicenceType licenseMode = LicenceType.UNDEFINED;
	/**
	 * Stays null until a Cryptlex path configures it; it holds the shared HOSTED or ON_PREMISE
	 * member of CryptlexClient, so configure calls change that shared object.
	 */
	private CryptlexClient cryptlexClient;

	/**
	 * Indexed text table for log messages, file suffixes, a date pattern and URLs; each use below
	 * picks a fixed slot.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[24];
		// The returned count is the next free slot, so the second table is appended right after
		// the first instead of overwriting it.
		int count = unpackStrings("", '\u0015', 125, strings, 0);
		unpackStrings("", 'P', 40, strings, count);
		STRINGS = strings;
	}

	/**
	 * Decodes a packed string table; every segment after the first is preceded by its length.
	 */
	private static int unpackStrings(String packed, int firstLength, int seed, String[] target, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			// Cuts the current segment; pos then skips it and the one length character that
			// precedes the next segment.
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				// Each character is XORed with the seed combined with a position key that repeats
				// every seven characters.
				chars[i] = (char) (chars[i] ^ (seed ^ keyAt(i % 7)));
				i++;
			} while (i < chars.length);
			// Interning makes equal texts share one instance, so identical entries share storage.
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			// A length is stored as a single char, so one segment can hold at most 65535
			// characters.
			length = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Returns the per-position key for unpackStrings; indexes 6 and above fall to the default.
	 */
	private static int keyAt(int index) {
		switch (index) {
		case 0:
			return 12;
		case 1:
			return 21;
		case 2:
			return 121;
		case 3:
			return 78;
		case 4:
			return 34;
		case 5:
			return 96;
		default:
			return 8;
		}
	}

	/** The shared guard state that the licence checks test before they take their usual path. */
	public static Guard[] getConfigSlots() {
		return Guard.current();
	}

	public LicenseManager3(AppSettings appInfo2, Product mySurveyApplication) {
		// Runs full mode detection through initialize; the other constructors pass init=false and
		// set the mode themselves.
		this(appInfo2, mySurveyApplication, true);	
	}
	
	/**
	 * Offline licensing 
	 */
	public LicenseManager3(AppSettings appInfo2, Product mySurveyApplication, String cryptKey) {
	
		// Offline by default: the delegate is called with online=false, so refreshLicense does not
		// contact the server.
		this(appInfo2, mySurveyApplication, cryptKey, false);
	}

	/**
	 * @param online true to check License data online if possible
	 */
	public LicenseManager3(AppSettings appInfo2, Product mySurveyApplication, String cryptKey, boolean online) {
		
		// Skips initialize on purpose, since the mode is forced to CRYPTLEX right after and
		// detection would be overwritten.
		this(appInfo2, mySurveyApplication, false);

		licenseMode = LicenceType.CRYPTLEX;
		cryptlexClient = CryptlexClient.HOSTED;
		// Configures the shared hosted client before refreshLicense, which only acts once the mode
		// is CRYPTLEX and the client is non-null.
		cryptlexClient.configure(cryptKey, true);
		refreshLicense(online);
	}

	public LicenseManager3(AppSettings appInfo2, String licenseFile) {
	
		// Always licenses the MYSURVEYAPPLICATION product and uses the on-premise client, which is
		// configured from the given license file.
		this(appInfo2, Product.MYSURVEYAPPLICATION, false);
		
		licenseMode = LicenceType.CRYPTLEX;
		cryptlexClient = CryptlexClient.ON_PREMISE;
		cryptlexClient.configure(licenseFile, false);
		refreshLicense(false);
	}
	
	
	/**
	 * @param init false for no initialize call
	 */
	public LicenseManager3(AppSettings app, Product mySurveyapplication, boolean init) {
		
		// Base constructor that every other constructor reaches; initialize reads appInfo, so it
		// must be assigned first.
		this.appInfo = app;  
		this.licenseStore = new LicenseManager2(mySurveyapplication);

		if (init) {			
			initialize(mySurveyapplication);
		}
	}

	/**
	 * In Cryptlex mode the result is the client's authorization; in any other mode, including
	 * UNDEFINED, this switches to License4j and asks the store.
	 */
	public boolean validate(boolean forceDataCheck) {
		
		Log.logger.info(STRINGS[19], licenseMode);

		if (licenseMode == LicenceType.CRYPTLEX) {
			
			// Falls back to the hosted client so a Cryptlex-mode manager without a client can
			// still answer.
			if (cryptlexClient == null) {
				cryptlexClient = CryptlexClient.HOSTED;
				cryptlexClient.configure("", false);
			}
			
			if (forceDataCheck) {
				// With forceDataCheck the dialog is opened with no parent component before
				// authorization is checked, so input made there can affect the result.
				CryptlexHandler.showDialog(null, appInfo);
			} 

			if (cryptlexClient.isAuthorized()) {
				// Refreshes cached state only for an authorized client; authorization is then read
				// again for the return value.
				refresh();
			}
			
			return cryptlexClient.isAuthorized();
		}

		// backup: License4j validation
		licenseMode = LicenceType.LICENSE4J;
		boolean ok = licenseStore.checkLicense(appInfo, forceDataCheck);					
		
		return (ok ? true : false);
	}
	
	/**
	 * Picks the mode in priority order: the stored mode file, then an existing License4j license
	 * file, then (only for MYSURVEYAPPLICATION) a reachable hosted server.
	 */
	private void initialize(Product mySurveyapplication) {
		
		licenseMode = LicenceType.UNDEFINED;
		final String applicationName = appInfo.getApplicationName();

		Log.logger.debug(STRINGS[2] + applicationName);
		
		final Path configDir = appInfo.getConfigDir();
		// Same file name that getStoreFile resolves outside License4j mode, so a mode written
		// there is read back on the next start.
		File cryptfile = configDir.resolve(applicationName + STRINGS[17]).toFile();
		
		licenseMode = detectMode(cryptfile);

		if ((licenseMode == LicenceType.UNDEFINED) && (licenseStore.hasLicenseFile(appInfo))) {
			licenseMode = LicenceType.LICENSE4J;
		}

		if ((licenseMode == LicenceType.UNDEFINED) && (mySurveyapplication == Product.MYSURVEYAPPLICATION) && checkHostedServer()) {
			licenseMode = LicenceType.CRYPTLEX;
		}

		// For any other product a detected mode is forced to License4j, so such products never run
		// in Cryptlex mode; UNDEFINED is left as is.
		if (mySurveyapplication != Product.MYSURVEYAPPLICATION) {
			if (licenseMode != LicenceType.UNDEFINED) {
				licenseMode = LicenceType.LICENSE4J; // license-viewer
			}
		}					
	}

	private boolean checkHostedServer() {
		CryptlexClient client = CryptlexClient.HOSTED;
		// Configures the shared hosted client with a null key only to probe server availability;
		// this also changes the HOSTED instance other code uses.
		client.configure(null, false);				
		return client.isServerAvailable();
	}
	
	/**
	 * Maps the stored mode file's text, minus any prefix, to a mode; a missing file or a read
	 * error gives UNDEFINED, and read errors are logged.
	 */
	private LicenceType detectMode(File cryptfile) {

		try {
			if (cryptfile.exists()) {
				String content = FileUtils.readFileToString(cryptfile);
				return LicenceType.fromValue(stripPrefix(content));
			}
		} catch (IOException ex1) {
			Log.logger.error(Log.stackTraceOf(ex1));
		}

		return LicenceType.UNDEFINED;
	}

	/**
	 * Returns "" for null. Text starting with the STRINGS[15] marker is cut to what follows the
	 * last STRINGS[13] separator plus 4 characters; other text is returned unchanged.
	 */
	private String stripPrefix(String value) {
		
		String short_value = "";
		
		if (value == null) {
			return short_value;
		}

		if (value.startsWith(STRINGS[15])) {

			// With lastIndexOf at 10 and length 20, the result is characters 14 to 19; if the
			// separator is missing, lastIndexOf gives -1 and the cut starts at index 3.
			final int sep_index = value.lastIndexOf(STRINGS[13]);
			final int end = 4;
			
			// Guards the cut: with the separator at 10 and length 14, nothing would remain after
			// index 14, so "" is returned.
			if (value.length() <= sep_index + end) {
				return short_value;
			} else {
				short_value = value.substring(sep_index + end);
			}
		} else {
			short_value = value;
		}
		return short_value;
	}

	/**
	 * Cryptlex counts either validated or authorized as activated; License4j only needs a loaded
	 * license, whatever its status.
	 */
	public boolean isActivated() {
					
		switch (licenseMode) {
		case UNDEFINED:
			return false;

		case LICENSE4J:	
			return ((licenseStore.getLicense() != null) ? true : false);
			
		case CRYPTLEX:
			// A null client falls out of the switch to the final false.
			if (cryptlexClient != null) {
				return cryptlexClient.isValidated() || cryptlexClient.isAuthorized();
			}			
		}
	
		return false;
	}
	
	/**
	 * Stricter than isActivated: License4j needs LICENSE_VALID status, and Cryptlex needs
	 * validation, not just authorization.
	 */
	public boolean isValid() {
		switch (licenseMode) {
		case UNDEFINED:
			return false;

		case LICENSE4J:
			
			License license = licenseStore.getLicense();
			if (license == null) {
				return false;
			}
			
			if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
				return true;
			}
			
			return false;
						
		case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.isValidated();
			}			
		}
		return false;
	}

	/**
	 * License4j counts an activation that is completed or not required; Cryptlex uses
	 * authorization.
	 */
	public boolean isActive() {
		
		switch (licenseMode) {
		case UNDEFINED:
			return false;

		case LICENSE4J:			
			
			License license = licenseStore.getLicense();
			if (license == null) {
				return false;
			}
			
			ActivationStatus astat = license.getActivationStatus();
			if (astat == ActivationStatus.ACTIVATION_COMPLETED || astat == ActivationStatus.ACTIVATION_NOT_REQUIRED) {
				return true;
			}
			
			return false;

		case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.isAuthorized();
			}
		}
		
		return false;
	}

	public Product getApplication() {
	
		return licenseStore.getProduct();
	}

	public LicenseManager2 getLicenseStore() {
		return licenseStore;
	}
	
	/**
	 * License4j reports the store's current type; compare getProductTypeOrDefault, which asks the
	 * store's state instead.
	 */
	public EdfType getProductType() {
					
		switch (licenseMode) {
		case UNDEFINED:
			return EdfType.UNDEFINED;

		case LICENSE4J:			
			return licenseStore.getCurrentType();

		case CRYPTLEX:
			if (cryptlexClient != null) {		
				return cryptlexClient.getLicenseType();
			}
		}
		
		return EdfType.UNDEFINED;
	}
	
	/**
	 * License4j returns the code of the current product type. In any other mode, UNDEFINED
	 * included, a configured client's license key is returned, else "".
	 */
	@NonNull public String getProductId() {
		
		if (licenseMode == LicenceType.LICENSE4J) {
			return getProductType().getCode();
		}
		
		if (cryptlexClient != null) {
			return cryptlexClient.getLicenseKey();
		}
						
		return "";
	}

	/**
	 * Cryptlex mode gives the product name, not a person, as customer name.
	 */
	public String getCustomerName() {
		
		if (licenseMode == LicenceType.LICENSE4J) {
			return  licenseStore.getLicenseHolder();
		}

		if (cryptlexClient != null) {
			return cryptlexClient.getProductName();
		}
	
		return "";
	}

	/**
	 * Only License4j keeps a source path; every other mode gives "".
	 */
	public String getLicenseData() {
		
		if (licenseMode == LicenceType.LICENSE4J) {
			return licenseStore.getSourcePath();
		}

		return "";
	}

	/**
	 * Depends only on whether the store has checked dates, whatever the mode.
	 */
	public boolean hasLicense() {
				
		if (licenseStore != null) {
			return licenseStore.isDateChecked();
		}
		
		return false;
	}

	/**
	 * Nulls at any step give "", so callers can show the result directly.
	 */
	public String getValidationStatusText() {
		
		switch (licenseMode) {
		case UNDEFINED:
			return "";

		case LICENSE4J:
			License license = licenseStore.getLicense();
			if (license == null) {
				return "";
			}
			
			ValidationStatus vstat = license.getValidationStatus();
			if (vstat == null) {
				return "";
			}
			return vstat.toString();
			
			
		case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.getValidationStatus();
			}			
		}

		return "";
	}
	
	public String getActivationStatusText() {

		switch (licenseMode) {
		case UNDEFINED:
			return "";

		case LICENSE4J:
			License license = licenseStore.getLicense();
			if (license == null) {
				return "";
			}
			
			ActivationStatus astat = license.getActivationStatus();
			if (astat == null) {
				return "";
			}		
			return astat.toString();
					
			
		case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.getActivationStatus();
			}			
		}

		return "";
	}

	/**
	 * Null means no expiry is known, which isExpired treats as not expired.
	 */
	public Date getExpiryDate() {

		switch (licenseMode) {
		case UNDEFINED:
			return null;

		case LICENSE4J:
			LicenseText lt = getLicenseText2();
			if (lt == null) {
				return null;
			}
			
			return lt.getLicenseExpireDate();
			
		case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.getExpiryDate();
			}			
		}
	
		return null;
	}
	
	/**
	 * Null when the store holds no license; otherwise that license's text block.
	 */
	private LicenseText getLicenseText2() {
		
		if (licenseStore.getLicense() == null) {
			
			return null;
		}

		final LicenseText licenseText = licenseStore.getLicense().getLicenseText();
		return licenseText;	
	}
	
	public String getExpiryDateText() {

		Date exdate = getExpiryDate();
		
		if (exdate == null) {
			return "";
		}		
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe and
		// must not be shared.
		return new SimpleDateFormat(STRINGS[5]).format(exdate);  
	}
	
	public boolean isExpired() {
		
		Date exdate = getExpiryDate();
		
		if (exdate == null) {
			return false;
		}
		
		Date curdate = new Date();
		// Strictly before now: an expiry equal to the current instant is not yet expired.
		return exdate.before(curdate);
	}

	/**
	 * Runs all four checks before combining them, so each failing check logs its own warning
	 * instead of only the first.
	 */
	public boolean verifyAll() {

		final boolean valid = isValid();
		if (!valid) {
			Log.logger.warn(STRINGS[0]);
		}
		
		// Activation not required only counts in License4j mode; isActivationNotRequired is always
		// false elsewhere.
		boolean active = isActive() || isActivationNotRequired();
		if (!active) {
			Log.logger.warn(STRINGS[6]);
		}
		
		final boolean expired = isExpired();	
		if (expired) {
			Log.logger.warn(STRINGS[23]);
		}
		
		// The domain check only bites when the TieToDomain feature is enabled; otherwise it
		// passes.
		final boolean alloweddomain = isDomainAllowed(appInfo.getDomain());
		if (!alloweddomain) {
			Log.logger.warn(STRINGS[14]);
		}
		
		final boolean result = valid && active && !expired && alloweddomain;
		
		return result;
	}

	public String getLicenseId() {
		
		switch (licenseMode) {
		case LICENSE4J:			
			LicenseText lt = getLicenseText2(); 
			if (lt == null) {
				return "";
			}
			long cl = lt.getLicenseID();
			return Long.toString(cl);

		case UNDEFINED:
			return "";
			
		case CRYPTLEX:
			if (cryptlexClient != null) {
				// A null client falls through to default and gives "".
				return cryptlexClient.getLicenseId();
			}
			
		default:
			return "";
		}
	}
	
	/**
	 * License4j returns the raw license content from the store; Cryptlex returns the client's
	 * license data, which getLicenseKeyValue also returns.
	 */
	public String getLicenseDetail() {
	
		switch (licenseMode) {
		case LICENSE4J:			
			String content = licenseStore.getLicenseContent();
			return content;
				
		case UNDEFINED:
			return "";
			
		case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.getLicenseData();
			}
			
		default:
			return "";
		}

	}

	/**
	 * UNDEFINED and a Cryptlex mode without a client both leave the switch and give "".
	 */
	public String getUserField(UserField fieldName) {
		switch (licenseMode) {
		case UNDEFINED:
			break;

		case LICENSE4J:			
			return licenseStore.getUserField(fieldName);
			
		case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.getUserField(fieldName);
			}
			break;
		}
		
		return "";
	}

	/**
	 * Reapplies license features for License4j, or refreshes the client's state for Cryptlex; with
	 * no License4j license loaded it does nothing.
	 */
	private void refresh() {					
		
		if (licenseMode == LicenceType.LICENSE4J) {
			final License license = licenseStore.getLicense();
		
			if (license == null) {
				return;
			}			
			LicenseValidator2.applyAllFeatures(license, licenseStore.validateOnStart);
		}
				
		if ((licenseMode == LicenceType.CRYPTLEX) && (cryptlexClient != null)) {
			cryptlexClient.refreshState();	
		}		
	}

	public boolean isActivationNotRequired() {

		if (licenseMode == LicenceType.LICENSE4J) {

			License license = licenseStore.getLicense();
			if (license == null) {
				return false;
			}

			if (license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_REQUIRED) {				
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs a loaded License4j license and a supported requested type; Cryptlex mode always gives
	 * false.
	 */
	public boolean isProductValid() {
		
		if (licenseMode != LicenceType.LICENSE4J) {
			// check for License4j only
			return false;
		}
		
		License license = licenseStore.getLicense();
		if ((license != null) && EdfType.isSupported(licenseStore.getRequestedType())) {
			return true;
		}

		return false;
	}

	public File getLicenseFile(boolean backupType) {

		// License4j uses the store's backup file; other modes build a name from the application
		// name and a fixed suffix in the config directory.
		if (licenseMode == LicenceType.LICENSE4J) {
			return licenseStore.getBackupFile();
		}

		final String applicationName = appInfo.getApplicationName();			
		final Path configDir = appInfo.getConfigDir();

		String tail = "";
		if (backupType) {
			tail = STRINGS[1];
		}
						
		return configDir.resolve(applicationName + STRINGS[11]).toFile();
	}

	/**
	 * Data-File to store/ return the state of License 
	 */
	public File getStoreFile() {
				
		// The non-License4j branch resolves the same mode file that initialize reads, so activate
		// can delete it to drop a stored mode.
		if (licenseMode == LicenceType.LICENSE4J) {
			return licenseStore.getPrimaryFile();
		}
		
		final String applicationName = appInfo.getApplicationName();
		final Path configDir = appInfo.getConfigDir();
			
		return configDir.resolve(applicationName + STRINGS[17]).toFile();
	}

	/**
	 * The text's own form, through LicenceType.fromValue, picks the backend. The mode is switched
	 * before the outcome is known, so a failed activation still leaves the manager in that mode.
	 */
	public boolean activate(String line) {

		LicenceType type = LicenceType.fromValue(line);

		if (type == LicenceType.LICENSE4J) {
			// Must be set before getStoreFile, which only returns the store's primary file in
			// License4j mode.
			licenseMode = type;
			
			if (getStoreFile() == null) {
				licenseStore.prepareLicenseFiles(null, appInfo);
			}
			
			final License license = licenseStore.parseLicense(line);			
						
			ValidationStatus validationStatus = license.getValidationStatus();
				
			if (validationStatus == ValidationStatus.LICENSE_VALID) {
				licenseStore.setLicense(license);
					
				final EdfType productType = LicenseValidator2.statusFromLicense(license);
				Log.logger.info(productType);
							
				final File storeFile = getStoreFile();
											
				// Written only after setLicense, so getProductId reads the store that now holds
				// the new license.
				licenseStore.writeLicenseFile(storeFile, getProductId(), line);
					
				// With the mode now License4j this removes the store's backup file once the
				// primary file holds the valid license.
				FileUtils.deleteQuietly(getLicenseFile(false));
				return true;
			}
		}

		if (type == LicenceType.CRYPTLEX) {
			licenseMode = type;
			
			// An on-premise client is released and replaced by the hosted one, since online
			// activation goes through the hosted service.
			if (cryptlexClient == CryptlexClient.ON_PREMISE) {
				cryptlexClient.release();
				cryptlexClient = null; // hosted instance
			}

			if (cryptlexClient == null) {
				cryptlexClient = CryptlexClient.HOSTED;
				cryptlexClient.configure("", false);				
			}
			
			cryptlexClient.activate(line);
			
			if (cryptlexClient.isValidated()) {
								
				// After a successful Cryptlex activation both local files are removed, so the next
				// initialize does not find an older mode or License4j license.
				FileUtils.deleteQuietly(getLicenseFile(false));
				FileUtils.deleteQuietly(getStoreFile());
				return true;
			}				
		}

		return false;
	}

	/**
	 * Constructors call this after choosing Cryptlex; in UNDEFINED mode it only logs an error.
	 */
	public void refreshLicense(boolean online) {

		if (licenseMode == LicenceType.CRYPTLEX) {
			
			if (cryptlexClient == null) {
				return;	
			}
			
			cryptlexClient.refresh(online);
			return;
		}


		if (licenseMode == LicenceType.LICENSE4J) {
			licenseStore.activateAutomatically();
			return;
		}
						
		Log.logger.error(STRINGS[12] + licenseMode);
	}

	public void releaseLicense() {

		if (licenseMode == LicenceType.CRYPTLEX) {
			
			if (cryptlexClient == null) {
				return;
			}
			
			cryptlexClient.release();
			return;
		}
		
		if (licenseMode == LicenceType.LICENSE4J) {

			License license = licenseStore.getLicense();
			
			if (license != null) {
				// autoDeactivate returns a new license object carrying the result of the
				// deactivation attempt.
				License deactivatedLicense = LicenseValidator.autoDeactivate(license);

				ActivationStatus activationStatus = deactivatedLicense.getActivationStatus();
				Log.logger.info(STRINGS[9] + activationStatus.toString());
								
				// isActive here still reads the old license, since setLicense runs only
				// afterwards; either a completed deactivation or an already inactive license lets
				// cleanup go on.
				if ((activationStatus == ActivationStatus.DEACTIVATION_COMPLETED) || (!isActive())) {					
					licenseStore.setLicense(deactivatedLicense);
					
					File licfile = licenseStore.getBackupFile();
					if (!FileUtils.deleteQuietly(licfile)) {
						Log.logger.error(STRINGS[21] + licfile.toString());
					}				
					// Reloads from the remaining files with no parent component, so the store's
					// state matches the deleted backup file.
					licenseStore.loadLicense((Component) null);
				}
			}
		}
		return;
	}

	public String getRemainingActivationDays(Date date) {
		
		if (licenseStore == null) {
			return null;
		}
		
		License license = licenseStore.getLicense();
		if (license == null) {
			return null;
		}
		
		license.getLicenseActivationDaysRemaining(date);
		return null;		
	}

	/**
	 * UNDEFINED reaches default and is logged as an error with the current mode.
	 */
	public String getActivationRequest() {	
		
		switch (licenseMode) {
		case LICENSE4J:
			License license = licenseStore.getLicense();
			if (license != null) {
				return license.getManualActivationRequestString();
			}
			return "";
			
		case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.getActivationRequest();
			}
			return "";
			
		default:
			Log.logger.error(STRINGS[16] + licenseMode);
			return "";
		}
	}

	/**
	 * Reads the store's license whatever the mode, so it can be true while Cryptlex mode is
	 * active.
	 */
	public boolean isServerConnectionError() {
		
		License license =  licenseStore.getLicense(); 
		if (license == null) {	
			return false;
		}

		if (license.getActivationStatus() == ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR) {
			return true;
		}

		return false;
	}

	/**
	 * TODO check
	 */
	public boolean isDeactivated() {
	
		if (licenseMode == LicenceType.LICENSE4J) {
			
			License license = licenseStore.getLicense();
			if (license == null) {
				return false;
			}
			
			final ActivationStatus astat = license.getActivationStatus();
			Log.logger.debug(STRINGS[7] + astat.toString());

			// A license the server no longer knows is treated the same as one deactivated here.
			if (astat == ActivationStatus.DEACTIVATION_COMPLETED || astat == ActivationStatus.ACTIVATION_NOT_FOUND_ON_SERVER) {				
				return true;
			}
		}
		
		return false;
	}

	/**
	 * true asks for an activation request, false for a manual deactivation request.
	 */
	public String getRequestString(boolean active) {
		
		if (active) {
			return getActivationRequest();
		} else {
			return getManualDeactivationRequest();
		}
	}

	private String getManualDeactivationRequest() {		
		
		switch (licenseMode) {
		case LICENSE4J:
			License license = licenseStore.getLicense();
			if (license != null) {
				return license.getManualDeactivationRequestString();
			}
			return "";
					
		case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.getManualDeactivationRequest();
			}
			return "";
			
		default:
			Log.logger.error(STRINGS[4] + licenseMode);
			return "";
		}
	}

	public String getLicenseKeyValue() {
		
		switch (licenseMode) {
		case UNDEFINED:
			return "";
			
		case LICENSE4J:
			License license = licenseStore.getLicense();
			if (license == null) {
				return "";
			}
			
			LicenseKey lkey = license.getLicenseKey();
			if (lkey == null) {
				return "";
			}			
			return lkey.getTheKey();
					
		case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.getLicenseData();
			}
		}
					
		return "";
	}

	public String getLicenseTypeName() {

		if (licenseStore.getProduct() == null) {
			return "";
		}
		
		return licenseStore.getProduct().toString();
	}

	/**
	 * Cryptlex needs an existing file; any mode other than Cryptlex or License4j ignores the call.
	 */
	public void loadLicenseFile(File file) {
		

		if ((licenseMode == LicenceType.CRYPTLEX) && (cryptlexClient != null)) {
			if ((file == null) || !file.exists()) {
				return;
			}
				
			cryptlexClient.loadFile(file.toPath());
			return;
		}
		
		if (licenseMode != LicenceType.LICENSE4J) {
			return;
		}

		try {
			final String licenseText = FileUtils.readFileToString(file);
			// Validates the text against the manager's current product before anything is stored.
			final License license = new LicenseValidator2(licenseText, getApplication()).checkLicense();
			
			final ActivationStatus astat = license.getActivationStatus();

			// The license is stored whatever its status, so status queries can report a failed or
			// pending activation.
			licenseStore.setLicense(license);
			// Only a completed activation records the product type, writes the backup file and
			// applies features.
			if (astat == ActivationStatus.ACTIVATION_COMPLETED) {									
	
				final EdfType current = LicenseValidator2.statusFromLicense(license);
				licenseStore.setCurrentType(current);
				licenseStore.writeLicenseFile(licenseStore.getBackupFile(), getProductId(), license.getLicenseString());

				LicenseValidator2.applyAllFeatures(license, licenseStore.validateOnStart);	
			}
		} catch (IOException ex1) {
			Log.logger.error(Log.stackTraceOf(ex1));
		}
	}
	
	/**
	 * Only License4j can be offline; every other mode counts as online.
	 */
	public boolean isOnline() {
		
		if (licenseMode != LicenceType.LICENSE4J) {
			return true;
		}
		
		return !licenseStore.isOffline();
	}

	/**
	 * Sets the flag that refresh and loadLicenseFile pass to applyAllFeatures.
	 */
	public void setSilent(boolean b) {
		licenseStore.validateOnStart = b;		
	}

	public EdfType getProductTypeOrDefault() {

		switch (licenseMode) {
		case LICENSE4J:
			return licenseStore.getState();
			
		case UNDEFINED:
			return EdfType.UNDEFINED;
					
		case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.getLicenseType();
			}			
		}
		return EdfType.UNDEFINED;
	}

	/**
	 * Unsupported types are ignored. For supported ones the mode is switched first, so
	 * getLicenseFile(true) resolves to the store's backup file, which gets the type code with
	 * empty content.
	 */
	public void setProductType(EdfType type) {
		
		if (EdfType.isSupported(type)) {						
			licenseMode = LicenceType.LICENSE4J;
			licenseStore.setCurrentType(type);
			licenseStore.writeLicenseFile(getLicenseFile(true), type.getCode(), "");
		}
	}

	/**
	 * Forces License4j mode and lets the store keep the license with its type.
	 */
	public void setLicense(License license, EdfType edfType) {
				
		licenseMode = LicenceType.LICENSE4J;
		licenseStore.storeLicense(license, edfType);
	}

	/**
	 * Cryptlex is only ready while no on-premise session is active; License4j is always ready,
	 * UNDEFINED never.
	 */
	public boolean isReady() {
		
		switch (licenseMode) {
		case UNDEFINED:
			return false;
			
		case CRYPTLEX:
			return !isOnPremiseActive();
			
		case LICENSE4J:
			return true;
		}
		
		return false;
	}

	public boolean isInitialized() {
		return isReady();
	}

	public boolean isNotCryptlexMode() {
		return licenseMode != LicenceType.CRYPTLEX;
	}

	public LicenceType getMode() {
		return licenseMode;
	}

	/**
	 * Priority: Cryptlex activation text, then License4j activation text when active, then the
	 * validation text behind a prefix when valid, else a localized message.
	 */
	public String getLicenseInfo() {	
		
		if (licenseMode == LicenceType.CRYPTLEX) {
			return getActivationStatusText();
		}
		
		if (isActive()) {
			return getActivationStatusText();
		}
		
		if (isValid()) {
			return STRINGS[8].concat(getValidationStatusText());
		}
		
		return Messages2.getString(STRINGS[10]);
	}

	public boolean isOnPremiseActive() {
		
		if (licenseMode == LicenceType.CRYPTLEX) {
			if (cryptlexClient != null) {
				return cryptlexClient.isCryptlexActive();
			}
		}
		return false;
	}

	/**
	 * Close local session if any
	 */
	public void closeCryptlex() {
		
		// isOnPremiseActive only returns true for a non-null client, so the dereference here has a
		// client.
		if (isOnPremiseActive()) {
			cryptlexClient.closeSession();
		}		
	}

	/**
	 * Only Cryptlex mode has feature values; other modes give "".
	 */
	public String getFeatureValue(String name, FeatureOptions feature) {
		
		if (licenseMode == LicenceType.CRYPTLEX) {
			return cryptlexClient.getFeatureValue(name, feature);
		}
			
		return "";
	}

	/**
	 * Cryptlex asks its client; other modes return one of two fixed addresses from the table,
	 * chosen by https. A malformed address is logged and gives null.
	 */
	public URL getServerUrl(boolean https) {
		
		try {	
		
			switch (licenseMode) {
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.getServerUrl(https);
				}
				Log.logger.error(STRINGS[22]);
				return null;
				
			default:
				break;					
			}
			
			if (https) {
				final URL secureRab = new URL(STRINGS[20]);
				return secureRab;
			}
	
			final URL baseRab = new URL(STRINGS[3]);
			return baseRab;					
		
		} catch (MalformedURLException e) {
			Log.logger.error(Log.stackTraceOf(e));
		}
		
		return null;
	}
	
	/**
	 * Compares case-insensitively with FeatureManager's message, and only when TieToDomain is
	 * enabled; a null domain then fails.
	 */
	public static boolean isDomainAllowed(@NonNull String domain) {

		if (Feature.TieToDomain.isEnabled()) {
						
			if (domain == null) {	
				return false;
			}
			
			if (!domain.equalsIgnoreCase(FeatureManager.getMessage())) {	
				Log.logger.info(STRINGS[18]);
				return false;
			}			
		}
				
		return true;
	}
	
	/**
	 * Check the feature
	 */
	public boolean checkFeature(String feature, int count) {
	
		if (licenseMode == LicenceType.CRYPTLEX) {
			if (cryptlexClient != null) {
				return cryptlexClient.checkFeature(feature, count);
			}
		}
		return false;
	}

	/**
	 * Release the feature
	 */
	public boolean releaseFeature(String feature, int count) {
		
		if (licenseMode == LicenceType.CRYPTLEX) {
			if (cryptlexClient != null) {
				return cryptlexClient.releaseFeature(feature, count);
			}
		}
		return false;
	}
		
	/**
	 * -1 marks that no count is available, either outside Cryptlex mode or when no client is set.
	 */
	public int getFeatureCount(String feature) {
		
		if (licenseMode == LicenceType.CRYPTLEX) {
			if (cryptlexClient != null) {
				return cryptlexClient.getFeatureCount(feature);
			}
		}
		return -1;
	}
	
	/**
	 * Null outside Cryptlex mode or when no client is set.
	 */
	public FeatureInfo getFeatureInfo(String feature) {
		
		if (licenseMode == LicenceType.CRYPTLEX) {
			if (cryptlexClient != null) {
				return cryptlexClient.getFeatureInfo(feature);
			}
		}
		return null;
	}
}
