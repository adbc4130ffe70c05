/*
 * Turns a licence type into the set of enabled Feature values, then lets runtime flags narrow that
 * set. applyLicence switches every feature off and turns on three that every licence keeps. It
 * then runs one tier method. Each tier calls a lower tier first and then enables or disables
 * features on top, so the last call wins. applyFeatureFlags later compares the static flags
 * against that result and can only switch features off. All licence state is static and shared;
 * only the property map belongs to an instance.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class FeatureManager {

    static EdfType licence = EdfType.UNDEFINED;
    /**
     * Starts true and is cleared only when a DISCOVERPLUS licence is applied; every other
     * applyLicence call sets it back to true.
     */
    private static boolean initialized = true;
    private static String message = "";
    /**
     * The flags from here down to rftag are read only by applyFeatureFlags, where false turns the
     * matching feature off and true merely checks it.
     */
    private static boolean debugMode = false;
    private static boolean planning = false;
    private static boolean my4dExtended = false;
    private static boolean my4dSimple = false;
    private static boolean my4dStatic = false;
    private static boolean platineDetection = false;
    private static boolean extraFlag = false;
    private static boolean rftag = false;
    /** whether the licence applied the standard set of features, and the extended one */
    private static boolean standardFeatures = false;
    private static boolean extendedFeatures = false;

    /**
     * Assigned once, at the end of the static initializer, from the first entry of strings.
     */
    final static String lookupKey;
    /**
     * Snapshot of whether POCFeatures is available, taken by applyLicence before it disables
     * everything, so applyExtended can restore it.
     */
    private static boolean pocFeatures;

    /**
     * Per-instance key/value store, separate from the static licence state shared by all callers.
     */
    private Attributes2 properties = new Attributes2();

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getMessage() {
        return message;
    }

    public static void setMessage(String msg) {
        message = msg;
    }

    public static EdfType getLicence() {
        return licence;
    }

    public static boolean hasStandardFeatures() {
        return standardFeatures;
    }

    public static boolean hasExtendedFeatures() {
        return extendedFeatures;
    }

    /** @return whether the licence gives no more than viewing: not even the standard features */
    public static boolean isViewerOnly() {
        // Example: a DISCOVERPLUS or unmatched licence never reaches applyStandard, so
        // standardFeatures stays false and this returns true.
        return !standardFeatures;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    //reset every feature
    public static void resetAll() {

        // Only delegates to each Feature; the licence and the static flags kept here are left
        // unchanged.
        for (Feature f : Feature.values()) {
            f.reset();
        }
    }

    public static boolean isPlanning() {
        return planning;
    }

    public static void setPlanning(boolean planning) {
        FeatureManager.planning = planning;
    }

    public static boolean isMy4dExtended() {
        return my4dExtended;
    }

    public static void setMy4dExtended(boolean my4dExtended) {
        FeatureManager.my4dExtended = my4dExtended;
    }

    public static boolean isMy4dSimple() {
        return my4dSimple;
    }

    public static void setMy4dSimple(boolean my4dSimple) {
        FeatureManager.my4dSimple = my4dSimple;
    }

    public static boolean isMy4dStatic() {
        return my4dStatic;
    }

    public static void setMy4dStatic(boolean my4dStatic) {
        FeatureManager.my4dStatic = my4dStatic;
    }

    public static void setPlatineDetection(boolean platineDetection) {
        FeatureManager.platineDetection = platineDetection;
    }

    public static void setExtraFlag(boolean extraFlag) {
        FeatureManager.extraFlag = extraFlag;
    }

    public static void setRftag(boolean rftag) {
        FeatureManager.rftag = rftag;
    }

    public static void applyLicence(EdfType licence) {
        initialized = true;
        FeatureManager.licence = licence;
        // Read before the loop below switches every feature off, otherwise the snapshot would
        // always see the reset state.
        pocFeatures = Feature.POCFeatures.isAvailable();
        // Cleared so that a weaker licence applied after a stronger one does not keep the old tier
        // flags.
        standardFeatures = false;
        extendedFeatures = false;

        //turn all features off first
        for (Feature f : Feature.values()) {
            // Starting from all-off makes the result depend only on this licence, not on what an
            // earlier call enabled.
            f.setEnabled(false);
        }

        // These three stay on for every licence, including one that falls to the default branch.
        Feature.Viewport.setEnabled(true);
        Feature.BrowseFor_MySurveyXMLFile.setEnabled(true);
        Feature.LICENCE_AGREEMENT.setEnabled(true);

        // Each licence runs exactly one tier method; for example ADMIN gets applyProject and
        // DISTRIB gets applyExpert, which stacks several tiers.
        switch (licence) {

            case ADMIN:
                applyProject();
                break;

            case DISTRIB:
                applyExpert();
                break;

            case MANAGER:
                applyProfessional();
                break;

            case EVAL:
                applyManagerRestricted();
                break;
            case STANDARD:
                applyStandard();
                break;
            case DISCOVERPLUS:
                applyEvalDefaults();
                // Set after the tier has run, so isInitialized reports false for this licence
                // only.
                initialized = false;
                break;
            case EDFSTANDARD:
                applyReducedStandard();
                break;

            case EDFAVANCEE:
                applyManager();
                break;

            case DAC:
                applyPlatine();
                break;

            case SWITCH:
                applyAdmin();
                break;
            case EXPERT:
                applyExtended();
                break;
            case DACVIEWER:
                applyDac();
                break;
            // UNDEFINED and any unmatched value keep only the three baseline features.
            default:
                break;
        }
    }

    /**
     * Lowest tier: enables basic reading and creation features but leaves standardFeatures false,
     * so a licence that stops here still counts as viewer-only.
     */
    private static void applyEvalDefaults() {
        Feature.BrowseFor_MySurveyXMLFile.setEnabled(true);
        Feature.ObjectCreation.setEnabled(true);
        Feature.GroupOrganization.setEnabled(true);
        Feature.ReadFromDatabase.setEnabled(true);
        Feature.EPCMode.setEnabled(true);
        Feature.VolumeObjectCreation.setEnabled(true);
        Feature.AnnotationLibrary.setEnabled(true);
        Feature.TOUCH_SCREEN.setEnabled(true);
        Feature.PROP_MAN.setEnabled(true);
        Feature.UHDMode.setEnabled(true);
        Feature.ImportAutoload.setEnabled(true);
        Feature.ReadUserFrontend.setEnabled(true);
        Feature.DEMOL_VIEW.setEnabled(true);
        Feature.attribute_rules_assemblies.setEnabled(true);
    }

    private static void applyMinimal() {
        applyEvalDefaults();
        Feature.UHDMode.setEnabled(true);
        Feature.ImportAutoload.setEnabled(true);
        Feature.TOUCH_SCREEN.setEnabled(true);
    }

    private static void applyStandard() {
        applyEvalDefaults();
        // No higher tier clears this, so every tier built on this one reports standard features.
        standardFeatures = true;
        Feature.ProtectedProjectReading.setEnabled(true);
        Feature.SaveInDatabase.setEnabled(true);
        Feature.view3D.setEnabled(true);
        Feature.POINT_CLOUD.setEnabled(true);
        Feature.Export.setEnabled(true);
        Feature.Import.setEnabled(true);
        Feature.Sharing.setEnabled(true);
        // Sharing and subscribing to all stay off at this tier; applyExtended switches both back
        // on.
        Feature.Sharing2All.setEnabled(false);
        Feature.Subscription.setEnabled(true);
        Feature.Subscribe2All.setEnabled(false);
        Feature.VolumeObjectCreation.setEnabled(true);
        Feature.AnnotationLibrary.setEnabled(true);
        Feature.SitemapEditing.setEnabled(true);
        Feature.VIDEORECORDING.setEnabled(true);
        Feature.ExportFormat_CSV.setEnabled(true);
        Feature.ENHANCED_SCREENSHOT.setEnabled(true);
    }

    /**
     * Adds the extended set on top of applyStandard; POCFeatures follows the snapshot taken in
     * applyLicence rather than being forced on.
     */
    private static void applyExtended() {
        applyStandard();
        extendedFeatures = true;
        Feature.Model3DLibrary.setEnabled(true);
        Feature.AllowModuleIntegration.setEnabled(true);
        Feature.ImportPanoramicImages.setEnabled(true);
        Feature.ImportPointList.setEnabled(true);
        Feature.ImportBoxList.setEnabled(true);
        Feature.Sharing2All.setEnabled(true);
        Feature.Subscribe2All.setEnabled(true);
        Feature.OCL.setEnabled(true);
        Feature.OCR.setEnabled(true);
        Feature.COLLISION.setEnabled(true);
        Feature.Piping.setEnabled(true);
        Feature.AutoDetection.setEnabled(true);
        Feature.ObjectConstruction.setEnabled(true);
        Feature.CloudSegmentation.setEnabled(true);
        Feature.MY4D_EXTENDED.setEnabled(true);
        Feature.PLANNING.setEnabled(true);
        Feature.ALL_FORMATS_IO.setEnabled(true);
        Feature.POCFeatures.setEnabled(pocFeatures);
    }

    private static void applyProfessional() {
        // Extended tier plus demolition editing and the MSCREATOR features.
        applyExtended();
        Feature.DEMOL_EDIT.setEnabled(true);

        Feature.MSCREATOR.setEnabled(true);
        Feature.MSCREATOR_SCAN.setEnabled(true);
    }

    private static void applyReducedStandard() {
        // The disables below run after applyStandard, so they win; standardFeatures stays true and
        // extendedFeatures stays false.
        applyStandard();
        Feature.Model3DLibrary.setEnabled(false);
        Feature.view3D.setEnabled(false);
        Feature.ObjectConstruction.setEnabled(false);
        Feature.CloudSegmentation.setEnabled(false);
        Feature.SitemapEditing.setEnabled(false);
        Feature.DEMOL_EDIT.setEnabled(false);
        Feature.AllowModuleIntegration.setEnabled(false);

        Feature.EXPORT_EDF_DIPDE.setEnabled(true);
    }

    private static void applyManager() {
        // Extended tier plus demolition editing, RFTAG and the EDF export, with IMPORT_DATAL
        // forced off.
        applyExtended();
        Feature.DEMOL_EDIT.setEnabled(true);
        Feature.VIDEORECORDING.setEnabled(true);
        Feature.RFTAG.setEnabled(true);
        Feature.IMPORT_DATAL.setEnabled(false);
        Feature.EXPORT_EDF_DIPDE.setEnabled(true);
    }

    private static void applyAdmin() {
        // Builds on the reduced standard tier, then removes database saving and reading, the user
        // frontend and safe mode; Import and Export are already on from applyStandard.
        applyReducedStandard();

        Feature.Import.setEnabled(true);
        Feature.Export.setEnabled(true);
        Feature.SaveInDatabase.setEnabled(false);
        Feature.ReadFromDatabase.setEnabled(false);
        Feature.ReadUserFrontend.setEnabled(false);
        Feature.SafeMode.setEnabled(false);
    }

    private static void applyExpert() {
        // Each of these four calls reruns applyExtended, and none of them disables what another
        // adds, so the result is the union of the four plus the changes below. IMPORT_DATAL is off
        // from applyManager and stays off.
        applyProfessional();
        applyManager();
        applyProject();
        applyPlatine();
        Feature.DebugMode.setEnabled(true);
        Feature.SVGIconDisplay.setEnabled(false);
        Feature.IMPORT_DATAL.setEnabled(false);
        Feature.CADDEVIATION.setEnabled(true);
    }

    private static void applyPlatine() {
        // Extended tier plus PLATINE_DETECTION.
        applyExtended();
        Feature.PLATINE_DETECTION.setEnabled(true);
    }

    private static void applyProject() {
        applyExtended();
        Feature.ProjectEditing.setEnabled(true);
        Feature.ProjectCreation.setEnabled(true);
        Feature.ProjectCrypting.setEnabled(true);
        Feature.ProjectUnCrypting.setEnabled(true);
        Feature.ProtectedProjectReading.setEnabled(true);
    }

    private static void applyManagerRestricted() {
        // Used for EVAL: the extended tier without sharing to all and without export, though
        // extendedFeatures still reports true.
        applyExtended();
        Feature.Sharing2All.setEnabled(false);
        Feature.Export.setEnabled(false);
    }

    /**
     * applyLicence never calls this, and its reset loop turns these formats off again, so call it
     * after applying a licence; CUSTOM_RULES is toggled together with the formats.
     */
    static void setImportExportFormats(boolean val) {
        Feature.ImportFormat_DXF.setEnabled(val);
        Feature.ImportFormat_FBX.setEnabled(val);
        Feature.ExportFormat_FBX.setEnabled(val);
        Feature.ImportFormat_OBJ.setEnabled(val);
        Feature.ExportFormat_OBJ.setEnabled(val);
        Feature.ImportFormat_RVM.setEnabled(val);
        Feature.CUSTOM_RULES.setEnabled(val);
        Feature.ExportFormat_RVM.setEnabled(val);
        Feature.ExportFormat_PDMS_RF.setEnabled(val);
        Feature.ImportFormat_STEP.setEnabled(val);
        Feature.ExportFormat_STEP.setEnabled(val);
        Feature.ImportFormat_STL.setEnabled(val);
        Feature.ExportFormat_STL.setEnabled(val);
        Feature.ImportFormat_VRML.setEnabled(val);
        Feature.ExportFormat_VRML.setEnabled(val);
        Feature.ImportFormat_COLLADA.setEnabled(val);
        Feature.ExportFormat_COLLADA.setEnabled(val);
        Feature.ImportFormat_PARASOLID.setEnabled(val);
        Feature.ExportFormat_PARASOLID.setEnabled(val);
        Feature.ImportFormat_SOLIDWORKS.setEnabled(val);
        Feature.ImportFormat_E57.setEnabled(val);
    }

    private static void applyDac() {
        // Used for DACVIEWER: the extended tier plus DAC_VIEWER.
        applyExtended();
        Feature.DAC_VIEWER.setEnabled(true);
    }

    /**
     * Call after applyLicence. This method only removes features, so a flag set to true cannot
     * grant what the licence left off, and a later applyLicence would undo its removals. Example:
     * an EXPERT licence enables PLANNING; with planning false, PLANNING is switched off and a
     * warning is logged.
     */
    public static void applyFeatureFlags() {
        applyFeature(Feature.DebugMode, isDebugMode());
        applyFeature(Feature.PLATINE_DETECTION, platineDetection);
        applyFeature(Feature.PLANNING, planning);
        applyFeature(Feature.MY4D_EXTENDED, my4dExtended);
        applyFeature(Feature.MY4D_SIMPLE, my4dSimple);
        applyFeature(Feature.MY4D_STATIC, my4dStatic);
        applyFeature(Feature.RFTAG, rftag);
    }

    private static void applyFeature(Feature feature, boolean value) {
        // A false flag always disables the feature, but warns only when the licence had enabled
        // it.
        if (!value) {
            if (feature.isEnabled()) {
                Log.logger.warn(strings[2] + feature.getName() + strings[1]);
            }
            feature.setEnabled(false);
            return;
        }
        // A true flag leaves the state unchanged and only warns that the licence did not grant the
        // feature.
        if (!feature.isEnabled()) {
            Log.logger.warn(strings[3] + feature.getName());
        }
    }

    public void setProperty(String key, Object val) {
        properties.setAttribute(key, val);
    }

    public String getProperty(String key) {
        // An absent key gives null rather than an exception; getObject returns the same stored
        // value without converting it to text.
        if (!properties.hasAttribute(key)) {
            return null;
        } else {
            return properties.getAttribute(key).toString();
        }
    }

    public Object getObject(String key) {
        if (!properties.hasAttribute(key)) {
            return null;
        } else {
            return properties.getAttribute(key);
        }
    }

    public boolean isEmpty() {
        if (properties.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * featureSet picks the side to collect: true gives the enabled features and false the disabled
     * ones, so the two calls split Feature.values() between them.
     */
    public static Set<Feature> collectFeatures(boolean featureSet) {
        Set<Feature> result = new HashSet<Feature>();
        for (Feature f: Feature.values()) {
            if (f.isEnabled() == featureSet) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Holds the warning fragments used by applyFeature and the value for lookupKey; filled by the
     * static block below.
     */
    private static final String[] strings;

    static {
        String[] __strings = new String[4];
        int __index = 0;
        String __str = "";
        int __len = __str.length();
        char __step = 2;
        int __pos = -1;
        int __xorKey = 97;
        boolean __secondPart = false;
        while (true) {
            __pos++;
            // Each entry is built from a slice of the current block, and the char after that slice
            // gives the length of the next slice.
            char[] __chars = __str.substring(__pos, __pos + __step).toCharArray();
            int __i = 0;
            do {
                // Each char is XORed with the block key and with a second value that repeats every
                // seven positions.
                __chars[__i] ^= __xorKey ^ (__i % 7==0?95:
                    (__i % 7==1?16:
                    (__i % 7==2?77:
                    (__i % 7==3?100:
                    (__i % 7==4?76:
                    (__i % 7==5?51:
                3))))));
                __i++;
            } while (__i < __chars.length);
            __strings[__index++] = new String(__chars).intern();
            if ((__pos += __step) < __len) {
                __step = __str.charAt(__pos);
                continue;
            }
            if (__secondPart) {
                break;
            }
            // the remaining strings follow in a second block with its own key
            __str = "";
            __len = __str.length();
            __step = 16;
            __pos = -1;
            __xorKey = 21;
            __secondPart = true;
        }
        strings = __strings;
        lookupKey = strings[0];
    }
}
