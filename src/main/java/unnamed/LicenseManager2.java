package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.Logger;

/**
 * Management of licenses.
 * Locates the license files of the product, loads and validates the stored license,
 * informs the user about problems and writes the license back to disk.
 */

public class LicenseManager2 {

	/** Tags taken from the decoded string table. */
	public static final String APP_TAG, VERSION_TAG, LICENSE_TAG, FILE_TAG;
	/** Suffix appended to the install path to get the path of an external license file. */
	private static String licenseFileSuffix;
    /** Build date of this program in text form. */
    private static String buildDateText;    
    /** Icon for dialogs. */
    private static Icon dialogIcon;
    /** Decoded string table. */
    private static final String[] stringTable;

	/** Owner component for modal displays. */
	private Component ownerComponent = null;
	/** Passed on to {@link LicenseValidator2#applyAllFeatures(License, boolean)}. */
	public boolean                      validateOnStart = true;

    /** The {@link License} object. Represents a license. */
    private License license;
    /** The {@link File} object. Contains a license. */
    private File    licenseFile = null;
    /** Product for which this instance is initialized. */
    private Product product;

	/** Indicates the state of the product.
	 * Must be one of the values of {@link EdfType}. */
    EdfType      state = EdfType.UNDEFINED;
    /** Reflects that this instance is ready to work. */
    private boolean            ready = false;
    /** License file in the configuration folder; read for the license content. */
    private File	   primaryFile = null;
    /** License file in the configuration folder; the license is read from and written to it. */
    private File       backupFile = null;
    /** Path of an external license file. */
    private String     licenseFilePath = null;
    /** Description of the license holder. */
    private String     licenseHolder = "";
    /** Path the license was loaded from. */
    private String     sourcePath = "";
    /** Type found in the stored license file. */
    private EdfType		loadedType = null;
    /** Type requested by an external license file. */
    private EdfType	requestedType = null;
    /** Effective current type of the product. */
    private EdfType	currentType = null;
    /** Set when the generation date of the license was compared to the build date. */
    private boolean    dateChecked = false;
    /** Flag set when the license was generated after the build date of this program. */
    private boolean 	buildOlder = false;
    /** Content of the license without header. */
    private String 	licenseContent;
    /** Offline flag. */
    private boolean offline = false;
    /** Username as submitted for activation. */
    private String userFullName = null;
    /** Email as submitted for activation. */
    private String userEmail = null;
    /** Company as submitted for activation. */
    private String userCompany = null;
    /** Activation key. */
    private String activationKey = null;
    /** Support code. */
    private String supportCode = null;
    /** Flag set when a license was stored through {@link #storeLicense(License, EdfType)}; further writes are skipped. */
    private boolean stored;

	static {
		// Decodes the string table from two encoded parts
		String raw = "";
		final String[] pool = new String[64];
		int kept = 0;

		int limit = raw.length();
		int chunkLength = 27;
		int key = 88;
		int startIndex = -1;
		boolean secondPart = false;
		while (true) {
			startIndex++;
			String chunk = raw.substring(startIndex, startIndex + chunkLength);
			char[] symbols = chunk.toCharArray();
			int position = 0;
			do {
				symbols[position] ^= key ^ switch (position % 7) {
					case 0: yield 113;
					case 1: yield 45;
					case 2: yield 107;
					case 3: yield 6;
					case 4: yield 7;
					case 5: yield 24;
					default: yield 17;
				};
				position++;
			} while (position < symbols.length);
			pool[kept++] = new String(symbols).intern();
			if ((startIndex += chunkLength) < limit) {
				chunkLength = raw.charAt(startIndex);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			raw = "";
			limit = raw.length();
			chunkLength = 11;
			key = 13;
			startIndex = -1;
		}

		stringTable = pool;

		String[] localStrings = stringTable;

		APP_TAG = localStrings[50];
		VERSION_TAG = localStrings[11];
		LICENSE_TAG = localStrings[61];
		FILE_TAG = localStrings[39];

		localStrings = stringTable;
		licenseFileSuffix = localStrings[17];

        buildDateText = localStrings[47];
        dialogIcon = IconLoader.loadIconFromNames(localStrings[57], localStrings[28], 24);
	}

	/** Setter for the current license.
	 * @param license The {@link License} to be managed.
	 */
    public void setLicense(License license) {
        this.license = license;
    }

    /** Getter for current License.
     * @return current {@link License}.
     */
    public License getLicense() {
        return license;
    }

	/** Setter for the license file.
	 * @param licenseFile The {@link File} to be managed.
	 */
    public void setLicenseFile(File licenseFile) {
        this.licenseFile = licenseFile;
    }

    /** Getter for current LicenseFile.
     * @return The {@link File} to be managed.
     */
    public File getLicenseFile() {
        return licenseFile;
    }

    /** Getter for current Product.
     * @return current {@link Product}.
     */
    public Product getProduct() {
        return product;
    }

	/** State of the product.
	 * @return the state.
	 */
	public EdfType getState() {
		return state;
	}

	/** Setter for the state, also passes it to {@link FeatureManager#applyLicence(EdfType)}.
	 * @param type The new state. This can be one of the values in {@link EdfType}.
	 */
	public void setState(EdfType type) {
		state = type;
		FeatureManager.applyLicence(state);
	}

	/** Returns the initialization state as a boolean.
	 * @return true if this instance is usable, false if not.
	 */
	public boolean isReady() {
		return ready;
	}

	/** Getter for the primary license file.
	 * @return the primary license {@link File}.
	 */
	public File getPrimaryFile() {
		return primaryFile;
	}

	/** Getter for the backup license file.
	 * @return the backup license {@link File}.
	 */
	public File getBackupFile() {
		return backupFile;
	}

	/** Getter for text representation of license holder.
	 * @return the license holder.
	 */
	public String getLicenseHolder() {
		return licenseHolder;
	}

	/** Getter for source path of licence, i.e. where it was loaded from.
	 * @return the file path.
	 */
	public String getSourcePath() {
		return sourcePath;
	}

	/** Requested licence type.
	 * @return The {@link EdfType} requested by an external license file.
	 * @see EdfType#fromContent(String)
	 */
	public EdfType getRequestedType() {
		return requestedType;
	}

	/** Current licence type.
	 * @return The {@link EdfType} which is effectively supplied.
	 * @see EdfType#fromContent(String)
	 */
	public EdfType getCurrentType() {
		return currentType;
	}

	/** Setter for current licence type.
	 * @param type an {@link EdfType}.
	 */
	public void setCurrentType(EdfType type) {
		currentType = type;
	}

	/** Tells if the generation date of the license was compared to the build date.
	 * @return true if the dates were compared.
	 */
	public boolean isDateChecked() {
		return dateChecked;
	}

	/** Content of the license without header.
	 * @return A {@link String} representation of the current license.
	 */
	public String getLicenseContent() {
		return licenseContent;
	}

	/** Constructor to store license parameters.
	 * @param product  The {@link Product} to which the license must match or will match to.
	 * @param license  The {@link License} to be managed.
	 * @param licenseFile  The {@link File} where the current license can be stored.
	 */
	public LicenseManager2(Product product, License license,
			File licenseFile) {
		this.product     = product;
		this.license     = license;
		this.licenseFile = licenseFile;
	}

	/** Constructor with the product only.
	 * @param product  The {@link Product} to which the license must match or will match to.
	 */
	public LicenseManager2(Product product) {
		this.product = product;
	}

	/** Loads and validates the {@link License} and complains to the user if there are any problems with the validity.
	 * @param parent The owner {@link AppSettings}.
	 * @param forcedDialog if true the license dialog is shown in any case.
	 * @return true if the product can be handled from now on.
	 */
	public boolean checkLicense(AppSettings parent, boolean forcedDialog) {
		boolean varia = true;
		JFrame frame = new JFrame();
		ownerComponent = frame;

		boolean check = forcedDialog; 
		prepareLicenseFiles(frame, parent);
		license = loadLicense(frame);
		if (license != null) {
			String parts = license.getLicenseString();
			if (parts == null) {
				parts = stringTable[27];
			}
			else if(parts.indexOf("") > - 1) {
				parts = parts.substring(0, parts.indexOf("") + 1);
			}
			Log.logger.info(new StringBuilder(stringTable[62]).append(parts).toString());
			if(!LicenseManager3.isDomainAllowed(parent.getDomain())) {
				return false;
			}
			String alert;
			String dialogTitle;
			if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
				if (license.isActivationRequired() || license.getLicenseActivationDaysRemaining(null) == 0) {
					check = true;
					Log.logger.info(stringTable[44]);
					JOptionPane.showMessageDialog(frame, Messages2.get(stringTable[15]), Messages2.get(stringTable[41]), JOptionPane.WARNING_MESSAGE);
				}
			}
			else if (license.getValidationStatus() == null) {
				String cpsstring = stringTable[13];
				Log.logger.info(cpsstring);
				cpsstring = Messages2.get(stringTable[19]);
				JOptionPane.showMessageDialog(frame, cpsstring, Messages2.get(stringTable[51]), JOptionPane.ERROR_MESSAGE);
				check = true;
			}
			else {
				if (license.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED
						|| license.getValidationStatus() == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
					DateFormat df    = new SimpleDateFormat(stringTable[16]);
					String date      = df.format(license.getLicenseText().getLicenseExpireDate());
					alert = Messages2.get(stringTable[14]) + " " + date + stringTable[33];
					dialogTitle = Messages2.get(stringTable[53]);
					Log.logger.info(stringTable[45] + date);
				}
				else {
					alert = Messages2.get(stringTable[0]) + license.getValidationStatus() + "";
					dialogTitle =  Messages2.get(stringTable[48]);
					Log.logger.info(alert);
				}
				alert = new StringBuilder(alert).append(Messages2.get(stringTable[26])).toString();

				Log.logger.info(stringTable[25]);
				JOptionPane.showMessageDialog(frame, alert, dialogTitle, JOptionPane.WARNING_MESSAGE);
				check = true;
			}
		}
		else if (parent.isLicenseDialogRequested()) {
			check = true;
		}
		if (check)
			CryptlexHandler.showDialog(frame, parent);
		boolean valid = parent.getSettings().isValid();
		if (getState() == null || getState() == EdfType.UNDEFINED || !valid) {
			Log.logger.info(stringTable[37]);
			varia = false;
		}
		return varia;
	}

	/** Determines the license files in the configuration folder and creates the folder if needed.
	 * @param frame the owning window.
	 * @param parent the owner {@link AppSettings}.
	 * @return True if the configuration folder exists or could be created.
	 */
	public boolean prepareLicenseFiles(Component frame, AppSettings parent) {
		ownerComponent = frame;
		this.requestedType = EdfType.UNDEFINED;
		Path 	localPath = PathUtils.basePath;

		String temporary = null;
		String postfix = "";
		switch(this.getProduct()) {
			case MYSURVEYADMIN: {
				temporary = Product.MYSURVEYADMIN.getBaseName();
				localPath = parent.getConfigDirectory();
				break;
			}
			default: {
				temporary = parent.getApplicationName();
				localPath = parent.getConfigDirectory();
				postfix = hasLicenseFile(parent) ? stringTable[46] : "";
			}
		}

		File   file = localPath.toFile();
		ready = true;

		// Create folder if it does not exist
		if (!file.exists()) {
			if (!file.mkdirs()) {
				String clientJCA = new StringBuilder(Messages2.get(stringTable[24])).append(localPath).toString();
				JOptionPane.showMessageDialog(frame, clientJCA, Messages2.get(stringTable[4]), JOptionPane.ERROR_MESSAGE);
				ready  = false;
			}
		}

		StringBuilder build = new StringBuilder(String.valueOf(temporary)).append(postfix);
		String localStuff = stringTable[2];
		primaryFile   = localPath.resolve(build.append(localStuff).toString()).toFile();
		build = new StringBuilder(String.valueOf(temporary)).append(postfix);
		localStuff = stringTable[12];
		backupFile    = localPath.resolve(build.append(localStuff).toString()).toFile();

		return isReady();
	}

	/** Checks if an external license file exists.
	 * @param parent The calling {@link AppSettings}.
	 * @return true if the file exists.
	 */
	public boolean hasLicenseFile(AppSettings parent) {
		File licFile;
		licenseFilePath = new StringBuilder(parent.getInstallPath()).append(licenseFileSuffix).toString();
		licFile = new File(licenseFilePath);
		if(! licFile.exists()) {
			return false;
		}
		else {
			requestedType = EdfType.EDFAVANCEE;
			return true;
		}
	}

	/** Load the stored license, get the type, validate it and show an according dialog.
	 * @param frame owner of the dialogs.
	 * @return the loaded {@link License} or null.
	 */
	public License loadLicense(Component frame) {
        try {
    		boolean licenseAlreadyAvailable = false;
            String  baseline = "";
    		sourcePath = "";
    		boolean useLicenseFile = false;
            if (EdfType.isValid(requestedType)) {
            	useLicenseFile = true;
            	licenseAlreadyAvailable = true;
                sourcePath = licenseFilePath;
    			baseline = FileUtils.readFileToString(new File(licenseFilePath));
        		currentType   = requestedType;
        		if(backupFile.exists()) {
					String r = FileUtils.readFileToString(backupFile);
					loadedType = EdfType.EDFSTANDARD;
					if(r.startsWith(stringTable[5])) {
						loadedType = EdfType.fromContent(r);
						if(! EdfType.isValid(loadedType)) {
							loadedType = EdfType.EDFSTANDARD;
						}
					}
					else
						baseline = r;
					currentType = loadedType;
	                Log.logger.info(new StringBuilder(stringTable[43]).append(currentType.getLabel()).append(stringTable[10]).append(sourcePath).toString());
        		}
            }
        	else {
        		loadedType   = EdfType.UNDEFINED;
        		sourcePath   = backupFile.getAbsolutePath();
				if(backupFile.exists()) {
					licenseAlreadyAvailable = true;
					String r = FileUtils.readFileToString(backupFile);
					String localString = stringTable[5]; 
					if(r.startsWith(localString)) {
					loadedType = EdfType.fromContent(r);
					int pos = r.lastIndexOf(localString);
					if(r.length() > pos + 4) {
							baseline = r.substring(pos + 4);
						}
						else
							baseline = "";
					}
					else
						baseline = r;
					currentType   = loadedType;
	                Logger logg = Log.logger;
	                localString = stringTable[36];
	                StringBuilder builder = new StringBuilder(localString).append(currentType.getLabel());
	                localString = stringTable[29];
	                String localString2 = builder.append(localString).append(sourcePath).toString();
	                logg.info(localString2);
        		}
        	}
    		if(licenseAlreadyAvailable) {
	    		if(baseline.startsWith("")) {
	    			String[] keys = baseline.split(" ");
	    			if(keys.length > 4) {
	    				if(keys[1].equals(stringTable[20])) {
	    					licenseHolder = keys[2] + " " + keys[3];
	    				}
	    			}
	    		}
	    		if (baseline.equals("")) {
	    			license    = null;
	    		}
	    		else {
	    			license    = new LicenseValidator2(baseline, getProduct()).checkLicenseDefault(false);
	    			// Types are only compared for a license that does not come from the external license file
	    			if (! useLicenseFile) {
	    				EdfType localType = LicenseValidator2.statusFromLicense(license);
						if (localType != currentType) {
							if (localType != null) {
								Log.logger.error(new StringBuilder(stringTable[35]).append(currentType.getLabel()).append(stringTable[52]).append(localType.getLabel()).append("").toString());
							}
							else {
								Log.logger.error(stringTable[59]);
							}
							if (license == null || license.getLicenseText() == null) {
								Log.logger.error(new StringBuilder(stringTable[56]).append(baseline).toString());
							}
		    				else {
		    					Long generationDate = license.getLicenseText().getLicenseGenerationDateTime(); // [ms]
		    					if(generationDate != null) {
		    						Date foundVersionDate = new Date(generationDate.longValue());
		    						Log.logger.error(new StringBuilder(stringTable[55]).append(foundVersionDate).toString());
									Date today = new Date();
									// Parse the build date of this program
									try {
										today = DateFormats.createDayFormat().parse(buildDateText);
									} 
									catch (ParseException e) {
										Log.logger.error(new StringBuilder(stringTable[6]).append(buildDateText).toString());
									}
									dateChecked = true;
									if(foundVersionDate.compareTo(today) > 0) {
										// The license is newer than this build
										buildOlder = true;
									}
									else {
										buildOlder = false;
									}
								}

								if(buildOlder) {
									String title = Messages2.get(stringTable[42]);
									String changed = MessageFormat.format(Messages2.get(stringTable[34]), currentType, localType);
									JOptionPane.showMessageDialog(frame, changed, title, JOptionPane.WARNING_MESSAGE, dialogIcon);
									changed = stringTable[8];
									Log.logger.error(MessageFormat.format(changed, currentType, localType));
									// We use the type of the license
									currentType = localType;

									// Write the changed license
									changed = license.getLicenseString();
									writeLicenseFile(backupFile, currentType.getLabel(), changed);
								}
								else {
									String title = Messages2.get(stringTable[49]);
									String changed = Messages2.get(stringTable[22]);
									JOptionPane.showMessageDialog(frame, changed, title, JOptionPane.INFORMATION_MESSAGE, dialogIcon);
								}
							}
						}
	    			}
					if (primaryFile.exists()) {
						licenseContent = stripHeader(FileUtils.readFileToString(primaryFile));
					}
	    		}
	    		if (license == null) {
	    			setLicense(null);
	    			if(requestedType != EdfType.UNDEFINED) {
	    				requestedType = EdfType.UNDEFINED;
	    				currentType = EdfType.UNDEFINED;
	    			}
	    			setState(currentType);
	    		}
	    		else {
		    		setState(currentType);
		    		LicenseValidator2.applyAllFeatures(license,   validateOnStart);
		    		setLicense(license);
	    		}
				return license;
    		}
        } catch (IOException e) {
			Log.logger.warn(e);
		}
    	try {
    		if(primaryFile.exists()) {
    			String content = FileUtils.readFileToString(primaryFile);
    			loadedType = EdfType.fromContent(content);
    			currentType = loadedType;
    			content = stripHeader(content);
    			licenseContent = content;
                Logger logg = Log.logger;
                String localString = stringTable[60];
                StringBuilder builder = new StringBuilder(localString).append(currentType.getLabel());
                localString = stringTable[29];
                String localString2 = builder.append(localString).append(primaryFile).toString();
                logg.info(localString2);
    			LicenseValidator2 parser = new LicenseValidator2(content, 3, LicenseValidator2.sequence, getProduct());
    			license    = parser.checkLicense();
    			setState(currentType);
    		}
    		return license;
    	} catch (IOException e) {
    		Log.logger.error(e);
    		return null;
    	}
	}

	/** Stores the given license and type; later writes of the license file are skipped.
	 * @param tmpLicense the {@link License} to use.
	 * @param type to be stored.
	 */
	public void storeLicense(License tmpLicense, EdfType type) {
		license   = tmpLicense;
		requestedType = type;
		currentType = type;
		loadedType = type;
		setState(type);
		stored = true;
	}

	/** Saves the license to a file on disk. Overwrites a previous file.
	 * Does nothing if a license was stored through {@link #storeLicense(License, EdfType)}.
	 * @param file - the file to which to write
	 * @param licenseType - the type written into the header line of the file.
	 * @param content a {@link String} containing the new content of the file.
	 * @return true if writing the contents succeeded or was skipped, false if not.
	 */
	public boolean writeLicenseFile(File file, String licenseType, String content) {
		if(stored) {
			return true;
		}
 		try (FileWriter fileW =  new FileWriter(file, false);){
 			PrintWriter  printW  = new PrintWriter(fileW);
			printW.println(wrapContent(licenseType));
			printW.print(content);
			printW.close();
			Logger l = Log.logger;
			String localString = stringTable[63];
			StringBuilder builder = new StringBuilder(localString).append(licenseType);
			localString = stringTable[54];
			String message = builder.append(localString).append(file.getAbsolutePath()).toString();
			l.info(message);
			
 			return true;
		} catch (IOException e) {
			Logger l = Log.logger;
			String localString = stringTable[7];
			StringBuilder builder = new StringBuilder(localString).append(licenseType);
			localString = stringTable[18];
			String message = builder.append(localString).append(file.getAbsolutePath()).toString();
			l.error(message);
			Log.logger.error(e);
			String dialogText = new StringBuilder(Messages2.get(stringTable[30])).append("\n").append(file.getAbsolutePath()).toString();
			JOptionPane.showMessageDialog(ownerComponent, dialogText, Messages2.get(stringTable[58]), JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	/** Builds the header line of a license file.
	 * @param content the license type.
	 * @return the header line.
	 */
	public static String wrapContent(String content) {
		return new StringBuilder(stringTable[1]).append(content).append(stringTable[32]).toString();
	}

	/** Extracts the text between the header start and the header end.
	 * @param content the header line.
	 * @return the unwrapped content as a {@link String}.
	 */
	public static String unwrapContent(String content) {
		int len = stringTable[3].length();
		String tailString = stringTable[9];
		return content.substring(len, content.indexOf(tailString, len));
	}

	/** Removes the header of a license file content without checking anything.
	 * @param string the file content.
	 * @return a {@link String} containing the content without the header, or an empty string for null.
	 */
	public String stripHeader(String string) {
		if(string == null)
			return "";
		String retval = "";
		if (string.startsWith(stringTable[38])) {
			String localString = stringTable[5];
			int pos = string.lastIndexOf(localString);
			if(string.length() > pos + 4)
				retval = string.substring(pos + 4);
			else
				retval = "";
		}
		else
			retval = string;
		return retval;
	}

	/** Accessor for the offline flag.
	 * @return the offline flag.
	 */
	public boolean isOffline() {
		return offline;
	}

	/** Mutator for the offline flag.
	 * @param offline the new value.
	 */
	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	/** Company name for activation.
	 * @return an {@link String} containing a company name.
	 */
	public String getUserCompany() {
		return userCompany;
	}

	/** Sets the company name for activation.
	 * @param userCompany an {@link String} containing a company name.
	 */
	public void setUserCompany(String userCompany) {
		this.userCompany = userCompany;
	}

	/** Accessor for the activation key.
	 * @return an {@link String} containing an activation key.
	 */
	public String getActivationKey() {
		return activationKey;
	}

	/** Sets the activation key.
	 * @param activationKey an {@link String} containing an activation key.
	 */
	public void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}

	/** Accessor for the support code.
	 * @return an {@link String} containing a support code.
	 */
	public String getSupportCode() {
		return supportCode;
	}

	/** Sets the support code.
	 * @param code an {@link String} containing a support code.
	 */
	public void setSupportCode(String code) {
		this.supportCode = code;
	}

	/** Return Email address submitted by user.
	 * @return an {@link String} containing the address.
	 */
	public String getUserEmail() {
		return userEmail;
	}

	/** Store Email address submitted by user.
	 * @param userEmail an {@link String} containing the address.
	 */
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	/** Return the user's name for activation.
	 * @return an {@link String} containing a name.
	 */
	public String getUserFullName() {
		return userFullName;
	}

	/** Sets the user's name for activation.
	 * @param userFullName an {@link String} containing a name.
	 */
	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	/** Returns a user field from the text of the current license.
	 * @param userField the requested field.
	 * @return {@link String} containing the field, an empty string if not available.
	 */
	public String getUserField(UserField userField) {
		String retval = "";

		if (license == null) {
			retval = "";
		}
		else {
			LicenseText lt = license.getLicenseText();
			if (lt == null) {
				retval = "";
			}
			else {
				switch (userField) {
						
					case USER_NAME:
						retval = lt.getUserFullName() != null ? lt.getUserFullName() : "";
						break;
					case USER_MAIL:
						retval = lt.getUserEMail() != null ? lt.getUserEMail() : "";
						break;
					case USER_COMPANY:
						retval = lt.getUserCompany() != null ? lt.getUserCompany() : "";
						break;
				}
			}
		}
		return retval;
	}

	/** Build the {@link License} from a given {@link String}.
	 * @param f license data, trimmed before parsing.
	 * @return the license object
	 */
	public License parseLicense(String f) {
		License retval = null;
		dateChecked = false;
		currentType   = EdfType.UNDEFINED;
		f = f.trim();
		LicenseValidator2 parser = new LicenseValidator2(f, 3, LicenseValidator2.sequence, getProduct());
		retval    = parser.checkLicense();
		return retval;
	}

	/** Activates the current license automatically and writes it to the backup file. */
	public void activateAutomatically() {
		License worklicense = getLicense();
		if (worklicense != null) {
			worklicense = LicenseValidator.autoActivate(worklicense);
			if (worklicense.isActivationCompleted() || worklicense.isActivationRequired() != true) {
				setLicense(worklicense);
				EdfType localType = LicenseValidator2.statusFromLicense(worklicense);
				if (localType != getCurrentType()) {
					String localString = stringTable[31];
					StringBuilder builder = new StringBuilder(localString).append(getCurrentType().getLabel());
					localString = stringTable[23];
					String message = builder.append(localString).append(localType.getLabel()).append("").toString();
					Log.logger.error(message);
					Log.logger.error(new StringBuilder(stringTable[40]).append(localType.getLabel()).toString());
					setCurrentType(localType);
				}
				setState(getCurrentType());
				String sourceString = stringTable[21];
				if(worklicense.isActivationCompleted()) {
					sourceString = license.getLicenseString();
				}
				writeLicenseFile(getBackupFile(), getCurrentType().getLabel() , sourceString);
				LicenseValidator2.applyAllFeatures(license, validateOnStart );
			}
		}
	}


}
