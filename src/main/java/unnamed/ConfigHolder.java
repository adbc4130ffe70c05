/*
 * Holds twenty strings that a static initializer decodes from two packed strings when the class
 * loads, and exposes them through constants and getters alongside a few mutable static flags and a
 * default range. The initializer fills a local table, publishes it as the strings array, and
 * copies chosen entries into final fields. Some getters read those fields and others index the
 * array directly, so all of them depend on that initializer having finished. buildFlags maps a
 * FileResult to thirteen Boolean entries keyed 1 to 13, and parseRange turns an all-zero parse
 * result into null.
 */
package unnamed;

import annotations.NonNull;

/**
 * Everything here is static; the protected constructor only lets subclasses exist, since no
 * instance carries state.
 */
public class ConfigHolder {
    /**
     * The same bounds, 1 and 3, are passed as literals when the initializer builds range.
     */
    private static final int rangeLow = 1;
    private static final int rangeHigh = 3;
    /**
     * Twenty slots filled in order by the decoder; a slot the decoder never reaches stays null,
     * and so does any field or getter that reads it.
     */
    private static final String[] strings;
    /**
     * Built once as PluginFormats(1, 3) and handed out by getRange as the same object on each
     * call.
     */
    private static final PluginFormats range;
    /**
     * Copied from table[17]; no getter in this class returns it.
     */
    @NonNull
    private static final String keySeventeen;
    @NonNull
    private static final String keyEleven;
    @NonNull
    private static final String keyFifteen;
    /**
     * primaryLabel and secondaryLabel both receive table[10], so getDefaultVersion, getLabelH and
     * getKeyTen all return the same string.
     */
    private static final String primaryLabel;
    public static final String keyTwo;
    public static final String keyNine;
    public static final String keyNineteen;
    public static final String keyEighteen;
    public static final String keyThirteen;
    public static final String keyZero;
    public static final String keyOne;
    public static final String keyThree;
    private static final String secondaryLabel;
    public static final String keyEight;
    /**
     * Starts true in the initializer; setActive and getActive read and write it with no
     * synchronization, so threads are not guaranteed to see each other's writes.
     */
    @Deprecated
    protected static boolean active;
    /**
     * Set to false in the initializer and never changed by this class; any caller may change it.
     */
    public static boolean ready;
    private static final String titleLabel;
    /**
     * Set from table[4] at class load, but public and non-final, so any caller may replace it
     * afterwards.
     */
    public static String label;

    protected ConfigHolder() {
        super();
    }

    /**
     * Reads the array slot on each call rather than a cached field, so it returns whatever the
     * initializer stored at index 16.
     */
    @NonNull
    public static String getKeySixteen() {
        return strings[16];
    }

    @Deprecated
    public static void setActive(boolean active) {
        ConfigHolder.active = active;
    }

    @Deprecated
    public static boolean getActive() {
        return ConfigHolder.active;
    }

    @NonNull
    public static String getKeyTen() {
        return strings[10];
    }

    @NonNull
    public static String getKeyFive() {
        return strings[5];
    }

    @NonNull
    public static String getKeyTwelve() {
        return strings[12];
    }

    @NonNull
    public static String getKeySeven() {
        return strings[7];
    }

    /**
     * Returns the shared instance, so anything a caller does to it is seen by every other caller
     * of getRange.
     */
    public static PluginFormats getRange() {
        return ConfigHolder.range;
    }

    public static String getLabelFourteen() {
        return strings[14];
    }

    /**
     * Returns the field holding table[11], not slot 13.
     */
    @NonNull
    public static String getKeyD() {
        return keyEleven;
    }

    /**
     * Returns the field holding table[15].
     */
    @NonNull
    public static String getKeyE() {
        return keyFifteen;
    }

    public static String getApplicationName() {
        return titleLabel;
    }

    public static String getDefaultVersion() {
        return primaryLabel;
    }

    public static String getLabelH() {
        return secondaryLabel;
    }

    /**
     * Delegates to buildFlags, which builds a fresh Attributes2 on each call.
     */
    public static Attributes2 getConfig(FileResult result) {
        return buildFlags(result);
    }

    /**
     * Returns the parsed value unless both bounds are zero. For example, low 0 and high 0 give
     * null, while low 0 and high 5 return the parsed object. What parse does with a null or
     * malformed text is decided by PluginFormats.
     */
    public static PluginFormats parseRange(String text) {
        PluginFormats parsed = PluginFormats.parse(text);
        return parsed.low != 0 || parsed.high != 0 ? parsed : null;
    }

    /**
     * Starts with keys 1 to 13 all true, then lets the case for result apply its values. A case
     * returns right after its own puts only when FileUtils2.getNames() returned null. Otherwise
     * control falls through every later case and ends at TagElements, whose puts come last. A null
     * result throws NullPointerException at the switch, as any enum switch does.
     */
    public static Attributes2 buildFlags(FileResult result) {
        Attributes2 flags = new Attributes2();
        // The names array itself is never read; only whether it is null matters.
        String[] names = FileUtils2.getNames();
        flags.put(Integer.valueOf(1), Boolean.valueOf(true));
        flags.put(Integer.valueOf(2), Boolean.valueOf(true));
        flags.put(Integer.valueOf(3), Boolean.valueOf(true));
        flags.put(Integer.valueOf(4), Boolean.valueOf(true));
        flags.put(Integer.valueOf(5), Boolean.valueOf(true));
        flags.put(Integer.valueOf(6), Boolean.valueOf(true));
        flags.put(Integer.valueOf(7), Boolean.valueOf(true));
        flags.put(Integer.valueOf(8), Boolean.valueOf(true));
        flags.put(Integer.valueOf(9), Boolean.valueOf(true));
        flags.put(Integer.valueOf(10), Boolean.valueOf(true));
        flags.put(Integer.valueOf(11), Boolean.valueOf(true));
        flags.put(Integer.valueOf(12), Boolean.valueOf(true));
        flags.put(Integer.valueOf(13), Boolean.valueOf(true));
        // Each case falls through into the settings of the cases below it.
        switch (result) {
            // NULL and default both return the all-true baseline unchanged.
            case NULL:
                return flags;
            // With names null, Subscriptions returns 3, 5, 6, 7 and 11 true and the rest false.
            // With names non-null, the puts of every later case follow, and the last values put
            // come from TagElements.
            case Subscriptions:
                flags.put(Integer.valueOf(1), Boolean.valueOf(false));
                flags.put(Integer.valueOf(2), Boolean.valueOf(false));
                flags.put(Integer.valueOf(3), Boolean.valueOf(true));
                flags.put(Integer.valueOf(4), Boolean.valueOf(false));
                flags.put(Integer.valueOf(5), Boolean.valueOf(true));
                flags.put(Integer.valueOf(6), Boolean.valueOf(true));
                flags.put(Integer.valueOf(7), Boolean.valueOf(true));
                flags.put(Integer.valueOf(8), Boolean.valueOf(false));
                flags.put(Integer.valueOf(9), Boolean.valueOf(false));
                flags.put(Integer.valueOf(10), Boolean.valueOf(false));
                flags.put(Integer.valueOf(11), Boolean.valueOf(true));
                flags.put(Integer.valueOf(12), Boolean.valueOf(false));
                flags.put(Integer.valueOf(13), Boolean.valueOf(false));
                // This check, repeated at the end of each case, is the only way to stop the
                // fall-through before TagElements.
                if (names == null) {
                    return flags;
                }
            case ImportedFiles:
                flags.put(Integer.valueOf(1), Boolean.valueOf(false));
                flags.put(Integer.valueOf(2), Boolean.valueOf(false));
                flags.put(Integer.valueOf(3), Boolean.valueOf(true));
                flags.put(Integer.valueOf(4), Boolean.valueOf(false));
                flags.put(Integer.valueOf(5), Boolean.valueOf(true));
                flags.put(Integer.valueOf(6), Boolean.valueOf(true));
                flags.put(Integer.valueOf(7), Boolean.valueOf(true));
                flags.put(Integer.valueOf(8), Boolean.valueOf(false));
                flags.put(Integer.valueOf(9), Boolean.valueOf(false));
                flags.put(Integer.valueOf(10), Boolean.valueOf(false));
                flags.put(Integer.valueOf(11), Boolean.valueOf(true));
                flags.put(Integer.valueOf(12), Boolean.valueOf(false));
                flags.put(Integer.valueOf(13), Boolean.valueOf(true));
                if (names == null) {
                    return flags;
                }
            case RecycleBin:
                flags.put(Integer.valueOf(1), Boolean.valueOf(false));
                flags.put(Integer.valueOf(2), Boolean.valueOf(false));
                flags.put(Integer.valueOf(3), Boolean.valueOf(true));
                flags.put(Integer.valueOf(4), Boolean.valueOf(false));
                flags.put(Integer.valueOf(5), Boolean.valueOf(false));
                flags.put(Integer.valueOf(6), Boolean.valueOf(false));
                flags.put(Integer.valueOf(7), Boolean.valueOf(true));
                flags.put(Integer.valueOf(8), Boolean.valueOf(false));
                flags.put(Integer.valueOf(9), Boolean.valueOf(false));
                flags.put(Integer.valueOf(10), Boolean.valueOf(false));
                flags.put(Integer.valueOf(11), Boolean.valueOf(true));
                flags.put(Integer.valueOf(12), Boolean.valueOf(false));
                flags.put(Integer.valueOf(13), Boolean.valueOf(false));
                if (names == null) {
                    return flags;
                }
            case ViewportObjects:
                flags.put(Integer.valueOf(1), Boolean.valueOf(false));
                flags.put(Integer.valueOf(2), Boolean.valueOf(false));
                flags.put(Integer.valueOf(3), Boolean.valueOf(false));
                flags.put(Integer.valueOf(4), Boolean.valueOf(true));
                flags.put(Integer.valueOf(5), Boolean.valueOf(true));
                flags.put(Integer.valueOf(6), Boolean.valueOf(false));
                flags.put(Integer.valueOf(7), Boolean.valueOf(true));
                flags.put(Integer.valueOf(8), Boolean.valueOf(true));
                flags.put(Integer.valueOf(9), Boolean.valueOf(true));
                flags.put(Integer.valueOf(10), Boolean.valueOf(false));
                flags.put(Integer.valueOf(11), Boolean.valueOf(true));
                flags.put(Integer.valueOf(12), Boolean.valueOf(false));
                flags.put(Integer.valueOf(13), Boolean.valueOf(false));
                if (names == null) {
                    return flags;
                }
            case AutoloadFiles:
                flags.put(Integer.valueOf(1), Boolean.valueOf(false));
                flags.put(Integer.valueOf(2), Boolean.valueOf(false));
                flags.put(Integer.valueOf(3), Boolean.valueOf(true));
                flags.put(Integer.valueOf(4), Boolean.valueOf(false));
                flags.put(Integer.valueOf(5), Boolean.valueOf(false));
                flags.put(Integer.valueOf(6), Boolean.valueOf(false));
                flags.put(Integer.valueOf(7), Boolean.valueOf(false));
                flags.put(Integer.valueOf(8), Boolean.valueOf(false));
                flags.put(Integer.valueOf(9), Boolean.valueOf(false));
                flags.put(Integer.valueOf(10), Boolean.valueOf(false));
                flags.put(Integer.valueOf(11), Boolean.valueOf(false));
                flags.put(Integer.valueOf(12), Boolean.valueOf(false));
                flags.put(Integer.valueOf(13), Boolean.valueOf(false));
                if (names == null) {
                    return flags;
                }
            case DacElements:
                flags.put(Integer.valueOf(1), Boolean.valueOf(false));
                flags.put(Integer.valueOf(2), Boolean.valueOf(true));
                flags.put(Integer.valueOf(3), Boolean.valueOf(true));
                flags.put(Integer.valueOf(4), Boolean.valueOf(false));
                flags.put(Integer.valueOf(5), Boolean.valueOf(true));
                flags.put(Integer.valueOf(6), Boolean.valueOf(true));
                flags.put(Integer.valueOf(7), Boolean.valueOf(true));
                flags.put(Integer.valueOf(8), Boolean.valueOf(false));
                flags.put(Integer.valueOf(9), Boolean.valueOf(true));
                flags.put(Integer.valueOf(10), Boolean.valueOf(true));
                flags.put(Integer.valueOf(11), Boolean.valueOf(true));
                flags.put(Integer.valueOf(12), Boolean.valueOf(true));
                flags.put(Integer.valueOf(13), Boolean.valueOf(true));
                if (names == null) {
                    return flags;
                }
            case ConnectedImports:
                flags.put(Integer.valueOf(1), Boolean.valueOf(false));
                flags.put(Integer.valueOf(2), Boolean.valueOf(false));
                flags.put(Integer.valueOf(3), Boolean.valueOf(false));
                flags.put(Integer.valueOf(4), Boolean.valueOf(false));
                flags.put(Integer.valueOf(5), Boolean.valueOf(true));
                flags.put(Integer.valueOf(6), Boolean.valueOf(false));
                flags.put(Integer.valueOf(7), Boolean.valueOf(false));
                flags.put(Integer.valueOf(8), Boolean.valueOf(false));
                flags.put(Integer.valueOf(9), Boolean.valueOf(false));
                flags.put(Integer.valueOf(10), Boolean.valueOf(false));
                flags.put(Integer.valueOf(11), Boolean.valueOf(false));
                flags.put(Integer.valueOf(12), Boolean.valueOf(false));
                flags.put(Integer.valueOf(13), Boolean.valueOf(false));
                if (names == null) {
                    return flags;
                }
            case ValidationProcess:
                flags.put(Integer.valueOf(1), Boolean.valueOf(false));
                flags.put(Integer.valueOf(2), Boolean.valueOf(false));
                flags.put(Integer.valueOf(3), Boolean.valueOf(false));
                flags.put(Integer.valueOf(4), Boolean.valueOf(false));
                flags.put(Integer.valueOf(5), Boolean.valueOf(false));
                flags.put(Integer.valueOf(6), Boolean.valueOf(false));
                flags.put(Integer.valueOf(7), Boolean.valueOf(false));
                flags.put(Integer.valueOf(8), Boolean.valueOf(false));
                flags.put(Integer.valueOf(9), Boolean.valueOf(false));
                flags.put(Integer.valueOf(10), Boolean.valueOf(false));
                flags.put(Integer.valueOf(11), Boolean.valueOf(false));
                flags.put(Integer.valueOf(12), Boolean.valueOf(false));
                flags.put(Integer.valueOf(13), Boolean.valueOf(false));
                if (names == null) {
                    return flags;
                }
            // PlanningImports puts nothing, so with names null it returns the all-true baseline.
            // With names non-null it goes straight into the TagElements values.
            case PlanningImports:
                if (names == null) {
                    return flags;
                }
            // The last puts made on any fall-through path: key 1 false, key 8 false, and the other
            // eleven true. It always returns, so default is reached only for constants with no
            // case of their own.
            case TagElements:
                flags.put(Integer.valueOf(1), Boolean.valueOf(false));
                flags.put(Integer.valueOf(2), Boolean.valueOf(true));
                flags.put(Integer.valueOf(3), Boolean.valueOf(true));
                flags.put(Integer.valueOf(4), Boolean.valueOf(true));
                flags.put(Integer.valueOf(5), Boolean.valueOf(true));
                flags.put(Integer.valueOf(6), Boolean.valueOf(true));
                flags.put(Integer.valueOf(7), Boolean.valueOf(true));
                flags.put(Integer.valueOf(8), Boolean.valueOf(false));
                flags.put(Integer.valueOf(9), Boolean.valueOf(true));
                flags.put(Integer.valueOf(10), Boolean.valueOf(true));
                flags.put(Integer.valueOf(11), Boolean.valueOf(true));
                flags.put(Integer.valueOf(12), Boolean.valueOf(true));
                flags.put(Integer.valueOf(13), Boolean.valueOf(true));
                return flags;
            default:
                return flags;
        }
    }

    // Decodes the string table.
    static {
        // Twenty slots to match the fields below; the segments decoded from both packed strings
        // together must not exceed twenty, or count runs past the array.
        String[] table = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first segment's length comes from this constant, and each later length is the char
        // stored just after the previous segment.
        char segmentLength = '\u0017';
        // Starts at -1 so the increment at the top of the loop lands on 0. On later rounds the
        // same increment steps past the length char just read.
        int position = -1;
        int key = 73;
        // After the first packed string is used up, the loop resets its state for a second string
        // and stops once that string is used up too.
        boolean secondPass = false;
        while (true) {
            position++;
            // With a length of 23 and position 0, the first segment covers chars 0 to 22. The next
            // length is then read from char 23, and the next segment begins at 24.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by index, so index 7 reuses the mask for
                // index 0.
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                // Each char is XORed with key ^ mask. On the first pass at index 0 that is 73 ^
                // 113 = 56, and on the second pass it is 72 ^ 113 = 57.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are stored in decode order, so table index n is the nth segment across both
            // packed strings. Interning makes equal strings share one instance.
            table[count++] = new String(chars).intern();
            // Moves past the segment just decoded. If chars remain, the one at the new position is
            // the next segment's length.
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            // Second pass: new packed string, first segment length 22, and key 72, with position
            // reset to -1 for the same increment trick.
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0016';
            position = -1;
            key = 72;
            secondPass = true;
        }

        // The whole table is published first; the fields below copy single entries, and the index
        // getters read this array later.
        strings = table;
        keyNine = table[9];
        titleLabel = table[6];
        keyEighteen = table[18];
        keyEleven = table[11];
        keyThirteen = table[13];
        keyZero = table[0];
        keyThree = table[3];
        keyOne = table[1];
        keyFifteen = table[15];
        keyNineteen = table[19];
        keyEight = table[8];
        keySeventeen = table[17];
        String sharedLabel = table[10];
        primaryLabel = sharedLabel;
        secondaryLabel = sharedLabel;
        keyTwo = table[2];
        // These assignments run last, so active starts true and ready starts false whatever
        // happened to the table.
        ConfigHolder.active = true;
        // The same bounds as rangeLow and rangeHigh, passed as literals.
        range = new PluginFormats(1, 3);
        ConfigHolder.ready = false;
        ConfigHolder.label = table[4];
    }
}
