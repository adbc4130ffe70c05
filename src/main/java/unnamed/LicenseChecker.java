/*
 * Validates a license file found in the application's work directory and records whether it
 * passed. The first constructor finds the file, has loadLicense parse it through the
 * license4j-backed validator and copy selected features into a LicenseManager2, then checks these
 * in a fixed order: email against the settings' locale, license text, validation status, expiry, a
 * drive serial, an activation key and, for offline licenses, a user name. Each failed check shows
 * a modal dialog and returns with validated still false. Dialog texts and comparison values all
 * come from the string table the static block builds before any member runs.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable2;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseChecker {
   private final long timeoutDays = 10;
   /**
    * Passed to the validator so a license is checked against this product.
    */
   private static final Product product = Product.MYSURVEYPROJECT;
   public static final boolean DEBUG = false;
   /**
    * Starts false and is set true only at the end of the first constructor; the File constructor
    * never sets it.
    */
   private boolean validated = false;
   /**
    * Null when loading failed or the license carried no license text.
    */
   private LicenseManager2 licenseInfo;
   /**
    * Built in the static block from the string table, so it cannot be initialised inline.
    */
   public static final ExtensionHelper fileFilter;
   /**
    * Holds 47 entries; every dialog text and sentinel comparison in this class indexes into it.
    */
   private static final String[] strings;

   // Decodes the obfuscated string table.
   static {
      String[] table = new String[47];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      int chunkLength = 29;
      int pos = -1;
      int seed = 52;
      boolean secondPart = false;
      // Each pass fills the next table slot from one chunk. After the first source runs out, the
      // loop switches to a second source with its own seed and initial chunk length, and it stops
      // when that source also runs out.
      while (true) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles with period seven by character position and is XORed with the
            // current pass's seed, so the same character decodes differently at different
            // positions.
            switch (index % 7) {
               case 0:
                  mask = 55;
                  break;
               case 1:
                  mask = 121;
                  break;
               case 2:
                  mask = 14;
                  break;
               case 3:
                  mask = 53;
                  break;
               case 4:
                  mask = 10;
                  break;
               case 5:
                  mask = 60;
                  break;
               default:
                  mask = 13;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
         } while (index < chars.length);
         table[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < encodedLength) {
            // The length of each following chunk is stored as the character code just after the
            // current chunk; the increment at the loop top skips that character.
            chunkLength = encoded.charAt(pos);
            continue;
         }
         if (secondPart) {
            break;
         }
         encoded = "";
         encodedLength = encoded.length();
         chunkLength = 12;
         pos = -1;
         seed = 96;
         secondPart = true;
      }
      strings = table;
      // Must follow the table assignment because the filter's argument comes from the table.
      fileFilter = new FileExtension(strings[16]);
   }

   public boolean isValidated() {
      return this.validated;
   }

   private void setValidated(boolean validated) {
      this.validated = validated;
   }

   public LicenseManager2 getLicenseInfo() {
      return this.licenseInfo;
   }

   public void setLicenseInfo(LicenseManager2 licenseInfo) {
      this.licenseInfo = licenseInfo;
   }

   /**
    * A null owner is replaced by a fresh JFrame so every dialog has a parent. Each check returns
    * early on failure, so later checks run only when all earlier ones passed.
    */
   public LicenseChecker(Window owner, Input pi, ApplicationSettings appSettings) {
      // Whether config slots exist changes several branches: the message for a missing email, the
      // expiry warning wording, and whether a near-expiry license may continue.
      boolean slotsPresent = LicenseManager3.getConfigSlots() != null;
      if (owner == null) {
         owner = new JFrame();
      }
      setValidated(false);
      // When settings are not usable, every check is skipped and the checker ends up validated.
      if (appSettings.isUsable()) {
         Path cache = appSettings.getWorkPath();
         // Only the first file the filter matches is used.
         File f = findLicenseFile(cache.toFile());
         if (f == null) {
            String message = strings[36] + strings[14] + cache + strings[32];
            JOptionPane.showMessageDialog(owner, message + strings[26], strings[31], 0, ResourceLocator.getPlainIcon());
            return;
         }
         // loadLicense has already shown its own dialog when it returns null.
         this.licenseInfo = loadLicense(owner, f);
         if (this.licenseInfo == null) {
            return;
         }
         // Exact, case-sensitive match of the license's email feature against
         // appSettings.getLocale().
         if (this.licenseInfo.getUserEmail() == null || !this.licenseInfo.getUserEmail().equals(appSettings.getLocale())) {
            String message2 = strings[3] + strings[10];
            if (this.licenseInfo.getUserEmail() == null) {
               message2 = message2 + strings[24];
               if (slotsPresent) {
                  JOptionPane.showMessageDialog(owner, message2, strings[6], 0, ResourceLocator.getPlainIcon());
                  return;
               }
            }
            // Reached also when the email is null and no slots exist, so the null value is
            // appended to the message.
            message2 = message2 + this.licenseInfo.getUserEmail() + strings[13];
            JOptionPane.showMessageDialog(owner, message2, strings[6], 0, ResourceLocator.getPlainIcon());
            return;
         }
         License licenseClass = this.licenseInfo.getLicense();
         if (licenseClass.getLicenseText() == null || licenseClass.getLicenseText().getLicenseExpireDate() == null) {
            String message5 = strings[1];
            JOptionPane.showMessageDialog(owner, message5 + strings[19], strings[15], 0, ResourceLocator.getPlainIcon());
            return;
         }
         long id = licenseClass.getLicenseText().getLicenseID();
         if (!licenseClass.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
            String message6 = ((strings[23] + id + strings[38] + strings[13]) + strings[13]) + strings[17];
            JOptionPane.showMessageDialog(owner, message6, strings[27], 0, ResourceLocator.getPlainIcon());
            return;
         }
         Date expirationDate = licenseClass.getLicenseText().getLicenseExpireDate();
         Date today = new Date();
         // daysBetween rounds up, so 12 hours before expiry gives 1 and 12 hours after gives 0,
         // which still counts as not yet expired.
         int difference = daysBetween(today, expirationDate);
         // Zero to ten days shows a warning; with slots present the block is left and checking
         // continues. Without slots, or with a negative count, the expiry dialog is shown and the
         // constructor returns.
         if (difference <= 10) {
            // Warns about the coming expiry; an expired license stops here.
            warning: {
               if (difference >= 0) {
                  String message7 = ((((strings[25] + id + strings[44]) + strings[13]) + strings[13]));
                  if (difference == 1) {
                     message7 = message7 + strings[28];
                  }
                  // The day count is left out only for exactly one day with slots present; one day
                  // without slots gets both the extra text and the count.
                  if (difference != 1 || !slotsPresent) {
                     message7 = message7 + strings[33] + difference + strings[42] + strings[13];
                  }
                  JOptionPane.showMessageDialog(owner, message7, strings[20], 2, ResourceLocator.getPlainIcon());
                  if (slotsPresent) {
                     break warning;
                  }
               }
               String message8 = (((strings[8] + id + strings[4]) + strings[13]) + strings[13]) + strings[21];
               JOptionPane.showMessageDialog(owner, message8, strings[41], 0, ResourceLocator.getPlainIcon());
               return;
            }
         }

         // Drive binding applies only when the company feature is non-empty and differs from the
         // sentinel in strings[22]; it must equal the serial of the work path's root store.
         if (this.licenseInfo.getUserCompany() != null && !this.licenseInfo.getUserCompany().equals("") && !this.licenseInfo.getUserCompany().equals(strings[22])) {
            String.valueOf(appSettings.getLastModified()).substring(0, 2);
            String key = getVolumeSerial(appSettings.getWorkPath());
            if (key == null || !this.licenseInfo.getUserCompany().equals(key)) {
               String message9 = strings[37];
               JOptionPane.showMessageDialog(owner, message9 + strings[35], strings[9], 0, ResourceLocator.getPlainIcon());
               return;
            }
         }
         // A null activation key from the input becomes empty, so a required key never matches it;
         // the comparison ignores case.
         if (this.licenseInfo.getActivationKey() != null && !this.licenseInfo.getActivationKey().equals("") && !this.licenseInfo.getActivationKey().equals(strings[29])) {
            String l = pi.getActivationKey();
            if (l == null) {
               l = "";
            }
            if (!this.licenseInfo.getActivationKey().equalsIgnoreCase(l)) {
               String message11 = strings[7];
               JOptionPane.showMessageDialog(owner, message11 + strings[39], strings[0], 0, ResourceLocator.getPlainIcon());
               return;
            }
         }
         // An offline license needs a non-empty name from the dialog; cancelling or entering
         // nothing leaves validated false.
         if (this.licenseInfo.isOffline()) {
            String c = "";
            String c2 = new UserNameDialog(owner).getUserName();
            if (c2 == null || c2.equals("")) {
               return;
            }
            this.licenseInfo.setUserFullName(c2);
         }
      }
      setValidated(true);
   }

   /**
    * Only loads the license, with no checks and no dialog parent; validated stays false.
    */
   public LicenseChecker(File f) {
      this.licenseInfo = loadLicense(null, f);
   }

   /**
    * Millisecond gap divided by 86,400,000 and rounded up; positive when d2 is later. 36 hours
    * gives 1.5, so 2.
    */
   public int daysBetween(Date d1, Date d2) {
      return (int) Math.ceil((d2.getTime() - d1.getTime()) / 86400000.0);
   }

   private static File findLicenseFile(File exportDir) {
      List<File> licenseFiles = FileUtils2.findFiles(exportDir, fileFilter, false);
      return licenseFiles.isEmpty() ? null : licenseFiles.get(0);
   }

   /**
    * Reads the whole file, has the validator check it, and accepts only the activation statuses
    * COMPLETED or NOT_REQUIRED. If no license comes back, the status text keeps the table default
    * for the comparison. I/O errors and other exceptions each show their own dialog and return
    * null.
    */
   public static LicenseManager2 loadLicense(Component component, File f) {
      License license = null;
      if (f != null) {
         try {
            String licenseString = strings[45];
            String fileStr = FileUtils.readFileToString(f);
            license = new LicenseValidator2(fileStr, product).checkLicense();
            if (license != null) {
               licenseString = license.getActivationStatus().toString();
            }
            if (!licenseString.equals(ActivationStatus.ACTIVATION_COMPLETED.toString())
                  && !licenseString.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
               JOptionPane.showMessageDialog(component, strings[5] + licenseString + strings[11], strings[46], 0);
               return null;
            }
         } catch (IOException e2) {
            JOptionPane.showMessageDialog(component, strings[12], strings[43], 0);
            return null;
         } catch (Exception e) {
            JOptionPane.showMessageDialog(component, strings[30] + Log.describe(e), strings[34], 0);
            return null;
         }
      }
      LicenseManager2 licenseInfo = null;
      String email = LicenseValidator2.readFeature(license, LicenseFeature.PROJECTID.name());
      String supportCode = LicenseValidator2.readFeature(license, LicenseFeature.LICCODE.name());
      String activationKey = LicenseValidator2.readFeature(license, LicenseFeature.LICDNS.name());
      String userCompany = LicenseValidator2.readFeature(license, LicenseFeature.LICHWID.name());
      String privateKey = LicenseValidator2.readFeature(license, LicenseFeature.KEYSTRING.name());
      license.getValidationStatus().toString();
      if (license.getLicenseText() != null) {
         // Built only when license text exists; otherwise null is returned after the features are
         // applied.
         licenseInfo = new LicenseManager2(Product.MYSURVEYPROJECT, license, f);
         licenseInfo.setUserEmail(email);
         // Offline when the support-code feature matches either of two table entries, ignoring
         // case.
         licenseInfo.setOffline((supportCode.equalsIgnoreCase(strings[2]) || supportCode.equalsIgnoreCase(strings[18])));
         if (userCompany != null) {
            licenseInfo.setUserCompany(userCompany);
         }
         if (activationKey != null) {
            licenseInfo.setActivationKey(activationKey);
         }
         // The key feature is padded by padKey before being stored as the support code.
         licenseInfo.setSupportCode(padKey(privateKey));
      }
      LicenseValidator2.applyAllFeatures(license, false);
      return licenseInfo;
   }

   public static String padKey(String key) {
      // Null passes through; keys of 44 or more characters come back unchanged.
      if (key == null) {
         return null;
      }
      while (key.length() < 44) {
         StringBuilder sb = new StringBuilder();
         sb.append(key);
         sb.append("");
         key = sb.toString();
      }
      return key;
   }

   /**
    * Reads a store attribute named by strings[40] from the path's root, parses it as a decimal int
    * and returns it as uppercase hex; 305419896 becomes "12345678". An empty path, missing store,
    * or I/O error gives null.
    */
   @Nullable2
   public static String getVolumeSerial(Path path) {
      boolean slotsPresent = LicenseManager3.getConfigSlots() != null;
      if (CollectionUtil.isEmpty(path)) {
         return null;
      }
      try {
         FileStore fileStore = Files.getFileStore(path.getRoot());
         if (fileStore == null) {
            return null;
         }
         String vs = fileStore.getAttribute(strings[40]).toString();
         if (vs == null) {
            return null;
         }
         String serial = Integer.toHexString(Integer.parseInt(vs.trim())).toUpperCase();
         while (true) {
            if (slotsPresent) {
               if (serial.length() >= 8) {
                  return serial;
               }
               slotsPresent = false;
            } else {
               serial = "" + serial;
               slotsPresent = true;
            }
         }
      } catch (IOException e) {
         // Logged and returned as null, so the constructor reports a mismatch instead of failing.
         Log.logger.error(e);
         return null;
      }
   }
}
