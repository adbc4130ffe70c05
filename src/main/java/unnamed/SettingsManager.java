/*
 * Holds application-wide settings as public static fields and moves them to and from one
 * string-keyed store, with converters between stored slider positions and the float gains the
 * fields hold. The constructor calls storeSettings, which fills the store with the current values
 * under keys taken from the key table. loadSettings then reads each settings file it finds into
 * that same store and copies the entries back into these fields and into static fields of other
 * classes. A completed load also records the loaded limits and gains as defaults that setDefaults
 * restores. adjustLevel and adjustScale step the gains through their slider form, and
 * writeSettingsFile writes a few values to a separate file.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Nearly all state is static. Only the store and its two load flags belong to an instance, so
 * storeSettings and loadSettings need an instance while the converters and adjusters do not.
 */
public class SettingsManager {

    /**
     * Holds 197 interned strings built by the static initializer. Every store key, log text and
     * message in this class is looked up by index here, so an index must stay within 0 to 196.
     */
    private static final String[] keyTable;
    /**
     * Set to entry 155, the same entry loadSettings resolves in each of its three directories.
     */
    public static final String settingsFileName;

    // Decodes the key table, which is stored in two XOR-encoded parts
    static {
        // The array size caps the number of entries the loop may produce, and count indexes the
        // next free slot.
        String[] table = new String[197];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Only the first chunk length is given here. Each later length is read from the data
        // character that follows the chunk before it.
        char chunkLength = '\u0011';
        // Starts at -1 because the substring call pre-increments it, so the first chunk starts at
        // index 0 and each later chunk starts one past its length character.
        int position = -1;
        // Each character is combined with this part key and with a mask chosen by the character's
        // position. The second part uses its own key.
        int key = 119;
        boolean lastPart = false;
        while (true) {
            String chunk = data.substring(++position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so the characters at indexes 0, 7 and
                // 14 of a chunk share a mask.
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                // Each character is transformed in place with XOR against key ^ mask. Applying the
                // same XOR a second time would give back the character it started from.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes each entry the same instance as any equal string literal or other
            // interned string.
            table[count++] = new String(chars).intern();
            // Moves position onto the character after the chunk. With a first length of 17, the
            // chunk covers indexes 0 to 16, position becomes 17, and charAt(17) gives the next
            // length, which the next pass then skips with its ++position.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // When the first part runs out, lastPart is still false, so the loop switches to the
            // second part. Only after the second part runs out does it stop.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            // The first chunk length of the second part. The new key applies to every chunk of
            // this part.
            chunkLength = '\u0014';
            position = -1;
            key = 44;
            lastPart = true;
        }
        // Both fields are assigned only after both parts are done, so settingsFileName reads from
        // the complete table.
        keyTable = table;
        settingsFileName = keyTable[155];
    }

    /**
     * Chooses which pair of limits getPrimaryLimit and getSecondaryLimit return.
     */
    public static boolean useAltRange = false;
    public static boolean debugOverlay = false;
    public static boolean smoothCamera = false;
    public static boolean showGrid = false;
    public static boolean invertAxis = true;
    public static boolean highlightFlat = true;
    public static boolean highlightSpherical = true;
    public static boolean highlightOnLoad = true;
    public static boolean showIndicator = true;
    public static boolean showInfo = false;
    public static boolean originalEnabled = true;
    /**
     * Copied once, when this class initializes. A later change to the AppSettings field is not
     * seen here.
     */
    public static boolean DEFAULT_MODE = AppSettings.flagU;
    public static boolean selectionToggleEnabled = true;
    public static boolean pinEnabled = true;

    /**
     * These copies are taken from Application2 when this class initializes. loadSettings assigns
     * each copy and its Application2 field in one chained statement, so the two match after a
     * load.
     */
    public static boolean sharedFlagF = Application2.sharedFlagF;
    public static boolean sharedFlagG = Application2.sharedFlagG;
    public static boolean sharedFlagH = Application2.sharedFlagH;
    public static boolean sharedFlagI = Application2.sharedFlagI;
    public static boolean sharedFlagJ = Application2.sharedFlagJ;
    public static boolean sharedFlagK = Application2.sharedFlagK;
    public static boolean sharedFlagL = Application2.sharedFlagL;
    public static boolean sharedFlagM = Application2.sharedFlagM;
    public static boolean sharedFlagN = Application2.sharedFlagN;
    public static boolean sharedFlagO = Application2.sharedFlagO;
    public static boolean sharedFlagP = Application2.sharedFlagP;
    public static boolean sharedFlagQ = Application2.sharedFlagQ;
    public static boolean sharedFlagR = Application2.sharedFlagR;
    public static boolean sharedFlagS = Application2.sharedFlagS;
    public static boolean sharedFlagT = Application2.sharedFlagT;
    public static boolean sharedFlagU = Application2.sharedFlagU;
    public static boolean sharedFlagV = Application2.sharedFlagV;
    public static boolean sharedFlagW = Application2.sharedFlagW;
    public static boolean sharedFlagX = Application2.sharedFlagX;
    public static boolean sharedFlagY = Application2.sharedFlagY;
    public static boolean sharedFlagZ = Application2.sharedFlagZ;
    public static boolean sharedFlagCapA = true;
    public static boolean sharedFlagCapB = true;
    public static boolean sharedFlagCapC = true;
    /**
     * Kept private and non-null. It changes only through setDetailLevel, which rejects null.
     */
    @NonNull private static Quality detailLevel = Quality.HIGH;
    public static boolean sharedFlagCapE = true;
    public static boolean sharedFlagCapF = true;
    /**
     * Mirrors Selector.selectorEnabled. loadSettings sets both fields together.
     */
    public static boolean sharedFlagCapG = Selector.selectorEnabled;
    public static boolean sharedFlagCapH = true;
    public static boolean sharedFlagCapI = false;
    public static boolean sharedFlagCapJ = true;
    public static boolean sharedFlagCapK = true;
    public static boolean sharedFlagCapL = true;
    public static boolean sharedFlagCapM = false;
    public static boolean sharedFlagCapN = false;
    public static boolean sharedFlagCapO = true;

    /**
     * The first pair is used while useAltRange is false and the second pair while it is true.
     * loadSettings keeps the current value of each when its key is missing.
     */
    public static int primaryLimitA = 50;
    public static int primaryLimitB = 12;
    public static int secondaryLimitA = 100;
    public static int secondaryLimitB = 20;

    public static boolean flagT = false;
    public static boolean flagU = false;
    public static boolean flagV = true;
    public static boolean flagW = true;
    public static boolean flagX = false;

    public static float scaleOffset = 0f;
    @NonNull public static LengthUnit unitSystem = LengthUnit.METRE;

    public static int minValueA = 0;
    public static int maxValueA = 255;
    public static int minValueB = 0;
    public static int maxValueB = 255;

    /**
     * gainA and gainB hold range values from sliderToRange, gainC and gainD hold gains from
     * sliderToGain, and gainE holds a factor from sliderToFactor. The store keeps all five as
     * slider positions.
     */
    public static float gainA = 0f;
    public static float gainB = 0f;
    public static float gainC = 1f;
    public static float gainD = 1f;
    /**
     * Sets the range scale: a slider at 100 gives 100 * 2 / 200 = 1.0 and a slider at -100 gives
     * -1.0.
     */
    public static final float rangeScale = 2f;
    public static float gainE = 1f;
    /**
     * The upper bound that sliderToFactor returns at slider 100 and above.
     */
    public static final float maxFactor = 5f;

    public static CameraMode cameraMode = CameraMode.LOOKAT;

    /**
     * These arrays are filled when the class initializes, after the fields above, so they first
     * hold 0, 255, 0, 255, then 0, 1, 1, then 0, 1. A completed loadSettings overwrites them with
     * the loaded values.
     */
    private static final int[] intDefaults = {minValueA, maxValueA, minValueB, maxValueB};
    private static final float[] floatDefaults = {gainA, gainC, gainE};
    private static final float[] floatDefaultsB = {gainB, gainD};

    private static final int reservedOne = 1;
    private static final int reservedThree = 3;

    public static final boolean debugEnabled = false;

    /**
     * Returns the first value of whichever limit pair useAltRange selects.
     */
    public static int getPrimaryLimit() {
        return useAltRange ? secondaryLimitA : primaryLimitA;
    }

    public static int getSecondaryLimit() {
        return useAltRange ? secondaryLimitB : primaryLimitB;
    }

    /**
     * Works out to s / 100, so 50 gives 0.5 and -100 gives -1.0.
     */
    public static float sliderToRange(int s) {
        return s * rangeScale / 200f;
    }

    /**
     * The inverse of sliderToRange, rounded to the nearest step. For example, 0.333 gives 33.
     */
    public static int rangeToSlider(float r) {
        return Math.round(r * 200f / rangeScale);
    }

    /**
     * Maps slider -100 to 100 linearly onto gains 0 to 2, so -50 gives 0.5. At -100 the gain would
     * be exactly 0, so 0.001 is returned instead and a gain is never zero.
     */
    public static float sliderToGain(int s) {
        float gain = 1f + (s / 100f) * 1f;
        return gain != 0f ? gain : 0.001f;
    }

    /**
     * The inverse of sliderToGain. The substituted 0.001 rounds from -99.9 back to -100, so that
     * value survives a round trip.
     */
    public static int gainToSlider(float g) {
        return Math.round(100f * (g - 1f) / 1f);
    }

    /**
     * Uses two linear halves. Negative positions map onto 0 to 1, so -50 gives 0.5. Positive
     * positions map onto 1 to maxFactor, so 25 gives 1 + 0.25 * 4 = 2. Positions at or beyond ±100
     * are clamped first.
     */
    public static float sliderToFactor(int s) {
        if (s >= 100) {
            return maxFactor;
        }
        if (s <= -100) {
            return 0;
        }
        return s == 0 ? 1f
            : s < 0 ? (1f + s / 100f)
            : (1f + (s / 100f) * (maxFactor - 1f));
    }

    /**
     * The inverse of sliderToFactor. It picks the half by comparing with 1, so 2 gives round(100 *
     * 1 / 4) = 25 and 0.5 gives -50. Values at or beyond the ends clamp to ±100.
     */
    public static int factorToSlider(float f) {
        if (f >= maxFactor) {
            return 100;
        }
        if (f <= 0) {
            return -100;
        }
        if (f < 1) {
            return Math.round(100f * (f - 1f));
        }
        return Math.round(100f * (f - 1f) / (maxFactor - 1f));
    }

    /**
     * Delegates to the current level's covers check against NONE.
     */
    public static boolean isLowDetail() {
        return getDetailLevel().covers(Quality.NONE);
    }

    /**
     * true selects HIGH and false selects NONE. loadSettings calls this after setMediumDetail, so
     * this call always has the last word.
     */
    @Deprecated
    public static void setHighDetail(boolean value) {
        setDetailLevel(value ? Quality.HIGH : Quality.NONE);
    }

    /**
     * true selects MEDIUM and false selects HIGH. Because setHighDetail follows in loadSettings,
     * medium true with high false ends at NONE, and medium false with high true ends at HIGH.
     */
    @Deprecated
    public static void setMediumDetail(boolean value) {
        setDetailLevel(value ? Quality.MEDIUM : Quality.HIGH);
    }

    @NonNull
    public static Quality getDetailLevel() {
        return detailLevel;
    }

    /**
     * Objects.requireNonNull throws a NullPointerException carrying key table entry 129 when given
     * null. Otherwise the method always returns true.
     */
    public static boolean setDetailLevel(@NonNull Quality detailLevel) {
        SettingsManager.detailLevel = Objects.requireNonNull(detailLevel, keyTable[129]);
        return true;
    }

    /**
     * Compares the current level's origin with ORIG.
     */
    public static boolean isIoOriginal() {
        return getDetailLevel().getOrigin() == Origin.ORIG;
    }

    /**
     * Compares the current level's projection with Origin.Z.
     */
    public static boolean isIoTypeZ() {
        return getDetailLevel().getProjection() == Origin.Z;
    }

    public static boolean flagAs = false;

    /**
     * loadSettings reads these three values with their current values as fallbacks.
     */
    public static int timeoutMillis = 500;
    public static float fovA = 1.6f;
    public static float fovB = 25.0f;

    /**
     * Shared by storeSettings, readConfigFile, loadSettings and getSettings. fileLoaded is reset
     * at the start of each load and becomes true once any settings file exists.
     */
    private Attributes2 settingsStore = new Attributes2();
    private boolean fileLoaded = false;
    private boolean loadFailed = false;

    public static boolean flagAw = false;

    /**
     * Fills the store from the current values, so it already holds entries before any settings
     * file is read.
     */
    public SettingsManager(Application2 app) {
        storeSettings(app);
    }

    /**
     * Writes each current value under its key. Most values go in as strings, but some go in as
     * Boolean, Double, Integer or Float objects. The gains are saved as slider positions through
     * the inverse converters, so reloading them rebuilds each gain up to slider rounding.
     */
    public void storeSettings(Application2 app) {
        settingsStore.put(keyTable[175], "");
        settingsStore.put(keyTable[172], String.valueOf(debugOverlay));
        settingsStore.put(keyTable[120], String.valueOf(sharedFlagCapA));
        // Fetched once here and tested only after all entries are written.
        String defaultName = Defaults.getDefaultName();
        settingsStore.put(keyTable[104], String.valueOf(sharedFlagCapE));
        settingsStore.put(keyTable[85], String.valueOf(sharedFlagCapC));
        settingsStore.put(keyTable[22], String.valueOf(sharedFlagF));
        settingsStore.put(keyTable[30], String.valueOf(sharedFlagG));
        settingsStore.put(keyTable[144], String.valueOf(sharedFlagH));
        settingsStore.put(keyTable[16], String.valueOf(sharedFlagI));
        settingsStore.put(keyTable[171], String.valueOf(sharedFlagJ));
        settingsStore.put(keyTable[77], String.valueOf(sharedFlagK));
        settingsStore.put(keyTable[42], String.valueOf(sharedFlagL));
        settingsStore.put(keyTable[8], String.valueOf(sharedFlagM));
        settingsStore.put(keyTable[162], String.valueOf(sharedFlagCapF));
        settingsStore.put(keyTable[100], String.valueOf(sharedFlagN));
        settingsStore.put(keyTable[57], String.valueOf(sharedFlagO));
        settingsStore.put(keyTable[167], String.valueOf(sharedFlagP));
        settingsStore.put(keyTable[102], String.valueOf(sharedFlagQ));
        settingsStore.put(keyTable[66], String.valueOf(sharedFlagR));
        settingsStore.put(keyTable[80], String.valueOf(sharedFlagS));
        settingsStore.put(keyTable[34], String.valueOf(sharedFlagT));
        settingsStore.put(keyTable[37], String.valueOf(sharedFlagU));
        settingsStore.put(keyTable[33], String.valueOf(sharedFlagV));
        settingsStore.put(keyTable[128], String.valueOf(sharedFlagY));
        settingsStore.put(keyTable[20], String.valueOf(sharedFlagZ));
        settingsStore.put(keyTable[131], String.valueOf(sharedFlagW));
        settingsStore.put(keyTable[185], String.valueOf(sharedFlagX));
        settingsStore.put(keyTable[113], String.valueOf(sharedFlagCapG));
        settingsStore.put(keyTable[108], String.valueOf(sharedFlagCapI));
        settingsStore.put(keyTable[50], String.valueOf(sharedFlagCapM));
        settingsStore.put(keyTable[69], String.valueOf(sharedFlagCapN));
        settingsStore.put(keyTable[4], String.valueOf(sharedFlagCapO));
        settingsStore.put(keyTable[75], String.valueOf(sharedFlagCapB));
        // The detail level is saved by its enum constant name.
        settingsStore.put(keyTable[36], String.valueOf(getDetailLevel().name()));
        settingsStore.put(keyTable[13], String.valueOf(sharedFlagCapJ));
        settingsStore.put(keyTable[76], String.valueOf(sharedFlagCapK));
        settingsStore.put(keyTable[149], String.valueOf(sharedFlagCapL));

        settingsStore.put(keyTable[32], String.valueOf(Selector.selectorMode));
        settingsStore.put(keyTable[141], String.valueOf(Limits.getLimit(false)));
        settingsStore.put(keyTable[2], String.valueOf(Limits.getLimit(true)));
        settingsStore.put(keyTable[101], String.valueOf(primaryLimitA));
        settingsStore.put(keyTable[176], String.valueOf(primaryLimitB));
        settingsStore.put(keyTable[19], String.valueOf(secondaryLimitA));
        settingsStore.put(keyTable[178], String.valueOf(secondaryLimitB));
        settingsStore.put(keyTable[163], String.valueOf(minValueA));
        settingsStore.put(keyTable[94], String.valueOf(maxValueA));
        // A range gain of 0.5 is saved as the string "50". A gain of 0.001 is saved as "-100".
        settingsStore.put(keyTable[59], String.valueOf(rangeToSlider(gainB)));
        settingsStore.put(keyTable[115], String.valueOf(gainToSlider(gainD)));
        settingsStore.put(keyTable[35], String.valueOf(minValueB));
        settingsStore.put(keyTable[112], String.valueOf(maxValueB));
        settingsStore.put(keyTable[107], String.valueOf(rangeToSlider(gainA)));
        settingsStore.put(keyTable[97], String.valueOf(gainToSlider(gainC)));
        settingsStore.put(keyTable[110], String.valueOf(factorToSlider(gainE)));
        // These two flags go in as Boolean objects rather than strings.
        settingsStore.put(keyTable[60], Boolean.valueOf(flagT));
        settingsStore.put(keyTable[28], Boolean.valueOf(flagU));
        settingsStore.put(keyTable[143], FolderNames.folderName);
        settingsStore.put(keyTable[118], String.valueOf(flagW));
        // The four motion values are saved as Double objects. loadSettings reads them back with
        // getDouble.
        settingsStore.put(keyTable[11], Double.valueOf(app.getTiltSpeed()));
        settingsStore.put(keyTable[58], Double.valueOf(app.getPanSpeed()));
        settingsStore.put(keyTable[56], Double.valueOf(app.getScrollStep()));
        settingsStore.put(keyTable[67], Double.valueOf(app.getZoomStep()));
        settingsStore.put(keyTable[87], Integer.valueOf(Model.modelLimit));
        settingsStore.put(keyTable[170], Float.valueOf(RecordIndex.indexScale));
        settingsStore.put(keyTable[146], Integer.valueOf(RecordIndex.indexStart));
        settingsStore.put(keyTable[148], Integer.valueOf(RecordIndex.indexEnd));
        settingsStore.put(keyTable[10], Integer.valueOf(BaseNode.nodeLimit));
        settingsStore.put(keyTable[81], Integer.valueOf(TypedNode.typeLimit));
        settingsStore.put(keyTable[195], Boolean.valueOf(Element3.elementVisible));
        settingsStore.put(keyTable[73], String.valueOf(flagV));
        settingsStore.put(keyTable[183], String.valueOf(flagX));
        settingsStore.put(keyTable[166], String.valueOf(scaleOffset));
        // The unit system is saved by its enum constant name, which loadSettings parses back with
        // parseEnum.
        settingsStore.put(keyTable[53], unitSystem.name());

        // Guard.verify runs only when Defaults reports a default name.
        if (defaultName != null) {
            Guard.verify(new Guard[4]);
        }
    }

    /**
     * Reads a settings file from up to three locations in turn (the settings directory, the
     * application context path, then the data directory) into the store, and then copies the
     * entries into the fields. Any exception skips the rest of the copying and shows an error
     * dialog, and fields assigned before the exception keep their new values. After either
     * outcome, every store entry is logged.
     */
    public void loadSettings(Application2 dialog) {
        String errorText = null;
        // A non-null default name adds console output and also runs each "not found" branch, even
        // when the file was read.
        String string = Defaults.getDefaultName();
        int errorLine = 0;
        Path userSettings = Input.getInstance().getSettingsDir().resolve(keyTable[155]);
        try {
            // Reset first, so fileLoaded reports only what this call found.
            fileLoaded = false;
            // Each of the three settings locations is read in turn
            File file = userSettings.toFile();
            boolean exists = file.exists();
            if (exists) {
                fileLoaded = true;
                // With a logger, the info line is always logged and the console line is printed
                // only when a default name exists. Without a logger, the console line is always
                // printed. The other two locations follow the same pattern.
                if (Log.logger != null) {
                    Log.logger.info(keyTable[184] + userSettings);
                    if (string != null) {
                        System.out.println(keyTable[156] + userSettings);
                    }
                } else {
                    System.out.println(keyTable[156] + userSettings);
                }
                readConfigFile(file);
            }
            // Runs when the file is missing, and also whenever a default name is set, even after a
            // successful read.
            if (!exists || string != null) {
                if (Log.logger != null) {
                    Log.logger.error(keyTable[31] + userSettings);
                    if (string != null) {
                        System.out.println(keyTable[130] + userSettings);
                    }
                } else {
                    System.out.println(keyTable[130] + userSettings);
                }
            }

            // The second location comes from the Application2 instance's context path. Its file
            // name is the same as for the first location.
            Path commonPath = Path.of(Application2.getInstance().getContext().getPath());
            userSettings = commonPath.resolve(keyTable[155]);
            Log.logger.info(keyTable[5] + userSettings);
            file = userSettings.toFile();
            exists = file.exists();
            if (exists) {
                fileLoaded = true;
                if (Log.logger != null) {
                    Log.logger.info(keyTable[83] + userSettings);
                    if (string != null) {
                        System.out.println(keyTable[191] + userSettings);
                    }
                } else {
                    System.out.println(keyTable[191] + userSettings);
                }
                readConfigFile(file);
            }
            if (!exists || string != null) {
                if (Log.logger != null) {
                    Log.logger.warn(keyTable[152] + userSettings);
                    if (string != null) {
                        System.out.println(keyTable[187] + userSettings);
                    }
                } else {
                    System.out.println(keyTable[187] + userSettings);
                }
            }

            // The third location is the data directory, which writeSettingsFile also uses for its
            // own file.
            userSettings = Input.getInstance().getDataDir().resolve(keyTable[155]);
            Log.logger.info(keyTable[119] + userSettings);
            file = userSettings.toFile();
            exists = file.exists();
            if (exists) {
                fileLoaded = true;
                if (Log.logger != null) {
                    Log.logger.info(keyTable[43] + userSettings);
                    if (string != null) {
                        System.out.println(keyTable[25] + userSettings);
                    }
                } else {
                    System.out.println(keyTable[25] + userSettings);
                }
                readConfigFile(file);
            }
            if (!exists || string != null) {
                if (Log.logger != null) {
                    Log.logger.warn(keyTable[29] + userSettings);
                    if (string != null) {
                        System.out.println(keyTable[181] + userSettings);
                    }
                } else {
                    System.out.println(keyTable[181] + userSettings);
                }
            }

            // The stored level name is parsed with MEDIUM passed as the fallback.
            String stringValue = CollectionUtil.castValue(settingsStore.get(keyTable[174]), String.class, false);
            if (stringValue != null) {
                setDetailLevel(CollectionUtil.parseEnum(Quality.class, stringValue, Quality.MEDIUM));
            }
            // When no level name was found, the level is rebuilt from two boolean entries. For
            // example, medium "true" with high missing ends at NONE, because parseBoolean(null) is
            // false and setHighDetail runs last.
            if (stringValue == null || string != null) {
                Log.logger.warn(keyTable[72]);
                setMediumDetail(Boolean.parseBoolean((String) this.settingsStore.get(keyTable[96])));
                setHighDetail(Boolean.parseBoolean((String) this.settingsStore.get(keyTable[139])));
                // A string under this entry is only logged as an error. Its value is never
                // applied.
                Object legacyValue = this.settingsStore.get(keyTable[0]);
                if (legacyValue instanceof String) {
                    Log.logger.error(keyTable[79] + legacyValue);
                }
            }
            // Boolean.parseBoolean returns false for null and for anything other than "true" in
            // any letter case, so a missing key turns its flag off. The (String) cast throws
            // ClassCastException if the entry is a Boolean object, which sends control to the
            // catch block.
            debugOverlay = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[21]));
            sharedFlagCapA = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[109]));
            sharedFlagCapE = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[52]));
            sharedFlagCapC = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[111]));
            sharedFlagCapF = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[103]));
            debugOverlay = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[21]));
            // The chained assignment writes Application2's field and this class's copy with the
            // same parsed value.
            sharedFlagF = Application2.sharedFlagF = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[168]));
            sharedFlagG = Application2.sharedFlagG = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[74]));
            sharedFlagH = Application2.sharedFlagH = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[132]));
            sharedFlagI = Application2.sharedFlagI = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[134]));
            sharedFlagJ = Application2.sharedFlagJ = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[92]));
            sharedFlagK = Application2.sharedFlagK = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[1]));
            sharedFlagL = Application2.sharedFlagL = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[126]));
            // This flag is forced on regardless of the store.
            sharedFlagM = Application2.sharedFlagM = true;
            sharedFlagN = Application2.sharedFlagN = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[133]));
            sharedFlagO = Application2.sharedFlagO = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[122]));
            sharedFlagP = Application2.sharedFlagP = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[194]));
            sharedFlagQ = Application2.sharedFlagQ = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[124]));
            sharedFlagR = Application2.sharedFlagR = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[123]));
            sharedFlagS = Application2.sharedFlagS = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[91]));
            sharedFlagT = Application2.sharedFlagT = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[169]));
            sharedFlagU = Application2.sharedFlagU = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[93]));
            sharedFlagV = Application2.sharedFlagV = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[142]));
            sharedFlagY = Application2.sharedFlagY = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[177]));
            sharedFlagZ = Application2.sharedFlagZ = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[151]));
            sharedFlagW = Application2.sharedFlagW = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[88]));
            sharedFlagX = Application2.sharedFlagX = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[61]));
            // Both the selector's flag and its copy here take the parsed value.
            sharedFlagCapG = Selector.selectorEnabled = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[98]));
            sharedFlagCapI = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[86]));
            sharedFlagCapM = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[90]));
            sharedFlagCapN = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[136]));
            sharedFlagCapO = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[70]));
            flagT = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[154]));
            // Unlike the flags around it, flagU keeps its previous value when the key is absent,
            // rather than becoming false.
            if (this.settingsStore.containsKey(keyTable[186])) {
                flagU = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[186]));
            }
            sharedFlagCapB = Boolean.parseBoolean((String) this.settingsStore.get(keyTable[189]));
            // When the key is missing, the fallback is a default string from the key table, which
            // then goes through parseBoolean.
            sharedFlagCapJ = Boolean.parseBoolean(this.settingsStore.getOrDefault(keyTable[114], keyTable[24]));
            sharedFlagCapK = Boolean.parseBoolean(this.settingsStore.getOrDefault(keyTable[182], keyTable[160]));
            sharedFlagCapL = Boolean.parseBoolean(this.settingsStore.getOrDefault(keyTable[190], keyTable[160]));
            // The fallback is the current value as text, so a missing key leaves the limit
            // unchanged. A non-numeric entry throws NumberFormatException, which sends control to
            // the catch block.
            primaryLimitA = Integer.parseInt(this.settingsStore.getOrDefault(keyTable[18], String.valueOf(primaryLimitA)));
            primaryLimitB = Integer.parseInt(this.settingsStore.getOrDefault(keyTable[27], String.valueOf(primaryLimitB)));
            secondaryLimitA = Integer.parseInt(this.settingsStore.getOrDefault(keyTable[127], String.valueOf(secondaryLimitA)));
            secondaryLimitB = Integer.parseInt(this.settingsStore.getOrDefault(keyTable[63], String.valueOf(secondaryLimitB)));
            // Integer.parseInt(null) throws NumberFormatException, so a missing key here stops the
            // rest of the copying.
            Selector.selectorMode = Integer.parseInt((String) this.settingsStore.get(keyTable[89]));
            Limits.setLimit(false, Integer.parseInt((String) this.settingsStore.get(keyTable[6])));
            Limits.setLimit(true, Integer.parseInt((String) this.settingsStore.get(keyTable[116])));

            // Only present entries are handled. CameraMode.valueOf throws IllegalArgumentException
            // for an unknown name. The mode is kept only when debugging is enabled, the mode is
            // not NOP, and no default name is set. In every other case it falls back to LOOKAT;
            // for example, with a default name a valid non-NOP mode is set and then replaced.
            String threadState = this.settingsStore.getOrDefault(keyTable[157], (String) null);
            if (threadState != null) {
                CameraMode newThreadState = CameraMode.valueOf(threadState);
                Log.logger.warn(CollectionUtil.formatMessage(keyTable[95], new Object[]{threadState}));
                boolean modeApplied = false;
                if (Debug.isEnabled() && newThreadState != CameraMode.NOP) {
                    Log.logger.info(keyTable[161]);
                    SettingsManager.cameraMode = newThreadState;
                    modeApplied = string == null;
                }
                if (!modeApplied) {
                    Log.logger.info(keyTable[173]);
                    cameraMode = CameraMode.LOOKAT;
                }
            }
            // The current folder name is kept when the key is missing.
            FolderNames.folderName = this.settingsStore.getOrDefault(keyTable[147], FolderNames.folderName);
            flagW = Boolean.parseBoolean((String) this.settingsStore.get(SettingsManager.keyTable[137]));
            minValueA = Integer.parseInt((String) this.settingsStore.get(SettingsManager.keyTable[196]));
            maxValueA = Integer.parseInt((String) this.settingsStore.get(SettingsManager.keyTable[179]));
            // The stored slider positions are turned back into gains. For example, a range slider
            // of "50" gives gainB 0.5, and a gain slider of "-100" gives gainD 0.001.
            int rangeSliderB = Integer.parseInt((String) this.settingsStore.get(SettingsManager.keyTable[48]));
            int gainSliderB = Integer.parseInt((String) this.settingsStore.get(SettingsManager.keyTable[188]));
            gainB = sliderToRange(rangeSliderB);
            gainD = sliderToGain(gainSliderB);
            minValueB = Integer.parseInt((String) this.settingsStore.get(SettingsManager.keyTable[140]));
            maxValueB = Integer.parseInt((String) this.settingsStore.get(SettingsManager.keyTable[38]));
            int rangeSliderA = Integer.parseInt((String) this.settingsStore.get(SettingsManager.keyTable[193]));
            int gainSliderA = Integer.parseInt((String) this.settingsStore.get(SettingsManager.keyTable[7]));
            int factorSlider = Integer.parseInt((String) this.settingsStore.get(SettingsManager.keyTable[158]));
            gainA = sliderToRange(rangeSliderA);
            gainC = sliderToGain(gainSliderA);
            SettingsManager.gainE = sliderToFactor(factorSlider);
            // Records the loaded values as the defaults setDefaults restores. This step is reached
            // only when every earlier step succeeded.
            SettingsManager.intDefaults[0] = SettingsManager.minValueA;
            SettingsManager.intDefaults[1] = SettingsManager.maxValueA;
            SettingsManager.intDefaults[2] = SettingsManager.minValueB;
            SettingsManager.intDefaults[3] = SettingsManager.maxValueB;
            SettingsManager.floatDefaults[0] = SettingsManager.gainA;
            SettingsManager.floatDefaults[1] = SettingsManager.gainC;
            SettingsManager.floatDefaults[2] = SettingsManager.gainE;
            SettingsManager.floatDefaultsB[0] = SettingsManager.gainB;
            SettingsManager.floatDefaultsB[1] = SettingsManager.gainD;
            // Each setter gets the stored value, or 10.0 or 0.1 when it is missing, and false as
            // its second argument.
            dialog.setScrollStep(this.settingsStore.getDouble(SettingsManager.keyTable[56], 10.0), false);
            dialog.setZoomStep(this.settingsStore.getDouble(SettingsManager.keyTable[67], 10.0), false);
            dialog.setPanSpeed(this.settingsStore.getDouble(SettingsManager.keyTable[58], 0.1), false);
            dialog.setTiltSpeed(this.settingsStore.getDouble(SettingsManager.keyTable[11], 0.1), false);
            // Each of these reads falls back to the field's current value, so a missing key leaves
            // the field as it was.
            Model.modelLimit = this.settingsStore.getInt(SettingsManager.keyTable[64], Model.modelLimit);
            RecordIndex.indexScale = this.settingsStore.getFloat(SettingsManager.keyTable[15], RecordIndex.indexScale);
            RecordIndex.indexStart = this.settingsStore.getInt(SettingsManager.keyTable[17], RecordIndex.indexStart);
            RecordIndex.indexEnd = this.settingsStore.getInt(SettingsManager.keyTable[41], RecordIndex.indexEnd);
            BaseNode.nodeLimit = this.settingsStore.getInt(SettingsManager.keyTable[49], BaseNode.nodeLimit);
            TypedNode.typeLimit = this.settingsStore.getInt(SettingsManager.keyTable[23], TypedNode.typeLimit);
            Element3.elementVisible = this.settingsStore.getBoolean(SettingsManager.keyTable[165], Element3.elementVisible);
            SettingsManager.flagV = this.settingsStore.getBoolean(SettingsManager.keyTable[73], SettingsManager.flagV);
            SettingsManager.flagX = Boolean.parseBoolean((String) this.settingsStore.get(SettingsManager.keyTable[150]));

            SettingsManager.scaleOffset = ParseUtil.parseNumber(
                this.settingsStore.getOrDefault(SettingsManager.keyTable[45], "")).floatValue();

            // When the key is missing, a default name from the key table is parsed, with METRE
            // passed as the enum fallback. The chosen unit is then applied to the PIPE_DIAM
            // format.
            SettingsManager.unitSystem = CollectionUtil.parseEnum(LengthUnit.class,
                this.settingsStore.getOrDefault(SettingsManager.keyTable[135], SettingsManager.keyTable[117]),
                    LengthUnit.METRE);
            LengthFormat.PIPE_DIAM.apply(unitSystem, false);

            SettingsManager.timeoutMillis = this.settingsStore.getInt(SettingsManager.keyTable[3], timeoutMillis);
            SettingsManager.fovA = this.settingsStore.getFloat(SettingsManager.keyTable[78], fovA);
            SettingsManager.fovB = this.settingsStore.getFloat(SettingsManager.keyTable[84], fovB);
            SettingsManager.flagAw = this.settingsStore.getBoolean(SettingsManager.keyTable[55], false);
        } catch (Exception exception) {
            // userSettings holds the last path assigned, so a failure during value copying names
            // the data-directory path. errorLine and errorText are reported as they were first
            // assigned.
            String message = Messages.get(keyTable[153], new Object[0]) + userSettings + "\n" + keyTable[9]
                + errorLine + keyTable[26] + errorText;
            String title = Messages.get(keyTable[138], new Object[0]);
            JFrame frame = null;
            // With no active window the dialog gets a null parent, which Swing centres on the
            // screen.
            if (Application2.getActiveWindow() != null) {
                frame = Application2.getActiveWindow().getFrame();
            }
            // Message type 0 is JOptionPane.ERROR_MESSAGE. The call blocks until the user closes
            // the dialog.
            JOptionPane.showMessageDialog(frame, message, title, 0);
            if (Log.logger != null) {
                Log.logger.error(keyTable[82] + userSettings + keyTable[12] + errorLine
                    + keyTable[125] + errorText);
                Log.logger.error(Log.describe(exception));
            }
        }

        Log.logger.info(keyTable[54]);
        Log.logger.info(keyTable[180]);
        // Runs after both success and failure, so the log shows whatever the store holds at that
        // point, including entries put in by storeSettings.
        Object[] keys = this.settingsStore.keys();
        // With a default name set, the first entry is logged without a bounds check
        for (int index = 0; index < keys.length || (index == 0 && string != null); index++) {
            Object key = keys[index];
            Log.logger.info(String.format(keyTable[65], key, this.settingsStore.get(key)));
            // When entry 192's value equals key table entry 160, one more info line is logged.
            if (key.equals(keyTable[192])) {
                if (this.settingsStore.get(key).equals(keyTable[160])) {
                    Log.logger.info(keyTable[106]);
                }
            }
        }
        if (Guard.current() != null) {
            Defaults.applyDefault("");
        }
    }

    /** The settings as the settings files gave them. */
    public Attributes2 getSettings() {
        // Returns the store field itself, so a caller's changes go straight into what this class
        // reads and logs.
        return settingsStore;
    }

    /**
     * Writes five key and value lines to a file named by entry 44 in the data directory.
     * FileWriter truncates any existing file first. The writers are closed by try-with-resources,
     * and an IOException is only logged.
     */
    public void writeSettingsFile(Application2 object) {
        Path userSettings = Input.getInstance().getDataDir().resolve(keyTable[44]);
        try (FileWriter writer = new FileWriter(userSettings.toFile());
             PrintWriter printWriter = new PrintWriter(writer)) {
            String separator = keyTable[40];
            printWriter.println(keyTable[51] + separator
                + object.getScrollStep());
            printWriter.println(keyTable[121] + separator
                + object.getZoomStep());
            printWriter.println(keyTable[159] + separator
                + object.getPanSpeed());
            printWriter.println(keyTable[105] + separator
                + object.getTiltSpeed());
            // This boolean comes from the given object's own settings and defaults to true when
            // missing.
            printWriter.println(keyTable[46] + separator
                + object.getSettings().getBoolean(keyTable[73], true));
            printWriter.close();
        } catch (IOException exception) {
            Log.logger.error(keyTable[164] + Log.describe(exception));
        }
    }

    /**
     * Restores limits and gains from the default arrays. Until a load completes, these arrays hold
     * the class-initialization values.
     */
    public static void setDefaults() {
        minValueA = intDefaults[0];
        maxValueA = intDefaults[1];
        minValueB = intDefaults[2];
        maxValueB = intDefaults[3];
        gainA = floatDefaults[0];
        gainC = floatDefaults[1];
        gainE = floatDefaults[2];
        gainB = floatDefaultsB[0];
        gainD = floatDefaultsB[1];
    }

    /**
     * Reads the file into the shared store. The returned string is ignored by every caller shown.
     */
    private String readConfigFile(File file) {
        return ParseUtil.readFile(file, settingsStore);
    }

    /**
     * Turns a range gain into its slider position, steps it by one, clamps it to ±100 and converts
     * it back. It then moves the matching gain slider by the same amount. With a default name, the
     * primary step reads gainB and writes both gainA and gainB.
     */
    public static void adjustLevel(boolean increase, boolean primary) {
        boolean hasDefaultName = Defaults.getDefaultName() != null;
        int level = primary
            ? (hasDefaultName ? SettingsManager.rangeToSlider(gainB) : SettingsManager.rangeToSlider(gainA))
            : SettingsManager.rangeToSlider(gainB);
        int previous = level;
        // With a default name, an increase adds 1 and then subtracts 1, so the level stays the
        // same and delta is 0. A decrease always subtracts 1.
        level = increase ? ++level + (hasDefaultName ? -1 : 0) : --level;
        level = Math.max(level, -100);
        level = Math.min(level, 100);
        if (primary) {
            gainA = SettingsManager.sliderToRange(level);
            if (hasDefaultName)
                gainB = SettingsManager.sliderToRange(level);
        } else {
            gainB = SettingsManager.sliderToRange(level);
        }
        // The gain slider is changed only when the range slider actually moved. At a clamped end
        // delta is 0, so the gain stays unchanged.
        int delta = level - previous;
        if (delta != 0) {
            int gainSlider = primary ? SettingsManager.gainToSlider(gainC) : SettingsManager.gainToSlider(gainD);
            gainSlider += delta;
            gainSlider = Math.max(gainSlider, -100);
            gainSlider = Math.min(gainSlider, 100);
            // If the gain slider lands on 0, delta is used instead. For example, -1 plus 1 gives
            // 0, which becomes 1 and so a gain of 1.01.
            gainSlider = gainSlider != 0f ? gainSlider : delta;
            // A primary step without a default name updates only gainC. With a default name it
            // updates both gainC and gainD, and a secondary step updates only gainD.
            if (primary) {
                gainC = SettingsManager.sliderToGain(gainSlider);
                if (!hasDefaultName)
                    return;
            }
            gainD = SettingsManager.sliderToGain(gainSlider);
        }
    }

    /**
     * Steps the factor slider by 3 and clamps it to ±100. For example, gainE 1 becomes slider 0,
     * then 3, then a factor of 1 + 0.03 * 4 = 1.12, and a decrease from 0 gives 0.97. With a
     * default name, an increase nets 0.
     */
    public static void adjustScale(boolean increase) {
        boolean hasDefaultName = Defaults.getDefaultName() != null;
        int level = SettingsManager.factorToSlider(gainE);
        level = increase ? (level += 3) + (hasDefaultName ? -3 : 0) : (level -= 3);
        level = Math.min(level, 100);
        level = Math.max(level, -100);
        gainE = SettingsManager.sliderToFactor(level);
    }
}
