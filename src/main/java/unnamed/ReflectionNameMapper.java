/*
 * Translates reflection names (type descriptors, method names with their argument types, and field
 * names) into stored counterparts. It builds a key string from the slash-separated class name, the
 * delimiter and the member details, hashes it with the shared digest, and looks the signed hash
 * value up in digestLookup. A hit is decoded by XOR against a second digest of the key plus salt,
 * and every computed outcome, a miss included, is cached in resolvedCache. Method and field
 * lookups that miss on the declaring class are retried on each supertype that getHierarchy
 * collects. Each public method returns its input name unchanged when the digest is null, the key
 * is unknown, or anything throws.
 */
package unnamed;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps runtime reflection names (fully qualified class names, method names and
 * field names) back to the original names. The mapping tables are embedded as
 * encoded strings.
 */
public class ReflectionNameMapper {

    private static int fingerprint;
    private static String salt;
    /**
     * Encoding used to turn keys into bytes, both for the lookup hash and for the value-decoding
     * hash.
     */
    private static String charsetName;

    /**
     * One shared instance, reset before every use; while it is null, all three public mappers
     * return their input at once.
     */
    private static MessageDigest digest;
    /**
     * Maps the signed BigInteger form of a key's digest to the encoded stored name, as filled by
     * parseEntries.
     */
    private static ConcurrentHashMap digestLookup;
    /**
     * Class to mapped internal name; mapClassName consults it so method keys use mapped argument
     * type names.
     */
    private static ConcurrentHashMap classNames;
    private static final boolean verbose = false;
    /**
     * Separator placed between the parts of every lookup key.
     */
    private static String delimiter;
    /**
     * Key string to decoded result, with the empty string recording a key that has no entry, so
     * each key is hashed at most once.
     */
    private static ConcurrentHashMap resolvedCache;
    /**
     * Class name to the ordered list of supertype internal names built by collectHierarchy.
     */
    private static ConcurrentHashMap hierarchyCache;

    /**
     * Parallel to decodedTable: decodeString reads slot n here and memoizes the decoded text in
     * the same slot there.
     */
    private static final String[] encodedTable;
    private static final String[] decodedTable;

    // The encoded table is emptied: no digest is set, so every name maps to itself.
    static {
        encodedTable = new String[0];
        decodedTable = new String[0];
    }

    /**
     * Each decoded string is a run of records, and every record it holds is added to the store.
     */
    private static void loadTables(ConcurrentHashMap digestStore) {
        String coveragePart1 = decodeString(10371, 8208);
        parseEntries(digestStore, coveragePart1);
        String coveragePart2 = decodeString(10370, -26751);
        parseEntries(digestStore, coveragePart2);
    }

    private static void loadSecondTables(ConcurrentHashMap digestStore) { }
    private static void loadThirdTables(ConcurrentHashMap digestStore) { }
    private static void loadFourthTables(ConcurrentHashMap digestStore) { }
    private static void loadFifthTables(ConcurrentHashMap digestStore) { }
    private static void loadSixthTables(ConcurrentHashMap digestStore) { }
    private static void loadSeventhTables(ConcurrentHashMap digestStore) { }
    private static void loadEighthTables(ConcurrentHashMap digestStore) { }
    private static void loadNinthTables(ConcurrentHashMap digestStore) { }
    private static void loadTenthTables(ConcurrentHashMap digestStore) { }
    private static void loadEleventhTables(ConcurrentHashMap digestStore) { }

    /**
     * Each record is one char holding the label length, the label, one char holding the
     * digest-text length, then the digest text in base 36. For example, a payload of char 3,
     * "abc", char 2, "zz" stores key 35*36+35 = 1295 mapped to "abc". The do-while reads a record
     * before checking length, so the payload must hold at least one full record.
     */
    private static void parseEntries(ConcurrentHashMap store, String payload) {
        int payloadLength = payload.length();
        int cursor = 0;
        do {
            char fullLabelLength = payload.charAt(cursor++);
            String fullLabel = payload.substring(cursor, cursor + (int) fullLabelLength);
            cursor += fullLabel.length();
            char digestLength = payload.charAt(cursor++);
            String digestText = payload.substring(cursor, cursor + (int) digestLength);
            cursor += digestText.length();
            // The base-36 text is parsed into the same BigInteger type that lookupName builds from
            // raw digest bytes, so both sides compare by numeric value.
            store.put(new BigInteger(digestText, 36), fullLabel);
        } while (cursor < payloadLength);
    }

    /**
     * Maps an obfuscated array or object type name to its original name.
     */
    public static String mapTypeName(String runtimeName) {
        if (digest == null) return runtimeName;
        try {
            // One past the last '[' equals the number of array dimensions for a descriptor, e.g.
            // "[[Lfoo/Bar;" gives 2 and core "Lfoo/Bar;".
            int lastIndex = runtimeName.lastIndexOf("[") + 1;
            String coreName = runtimeName.substring(lastIndex );
            // A one-char core after brackets is a primitive array such as "[I", which is returned
            // as is.
            if (lastIndex > 0 && coreName.length() == 1) {
                return runtimeName;
            }
            boolean objectDescriptor = false;
            // An empty core makes charAt(0) throw, which the catch below turns into returning the
            // input.
            if (coreName.charAt(0) == 'L' && coreName.charAt(coreName.length() - 1) == ';') {
                objectDescriptor = true;
                coreName = coreName.substring(1, coreName.length() - 1);
            }
            boolean hasDots = coreName.indexOf((int) '.') > -1;
            if (hasDots) {
                // Keys always use slashes, so a dotted name like "foo.Bar" is looked up as
                // "foo/Bar" and converted back after the hit.
                coreName = coreName.replace('.', '/');
            }
            // Type keys end with the delimiter, e.g. "foo/Bar" followed by it.
            coreName = lookupName(coreName + delimiter);
            if (coreName == null) {
                return runtimeName;
            }
            if (hasDots) {
                coreName = coreName.replace('/', '.');
            }
            StringBuilder result = new StringBuilder();
            // The brackets and the L…; wrapper are rebuilt around the mapped core so the result
            // keeps the input's descriptor shape.
            for (int i = 0; i < lastIndex; ++i) {
                result.append('[');
            }
            if (objectDescriptor) {
                result.append('L');
            }
            result.append(coreName );
            if (objectDescriptor) {
                result.append(';');
            }
            return result.toString();
        } catch (Throwable t) {
            return runtimeName;
        }
    }

    /**
     * Maps a runtime method name and its argument types to the corresponding original method name.
     */
    public static String mapMethodName(String runtimeName, Class cls, Class[] argTypes) {
        if (digest == null) return runtimeName;
        if (cls == null) return runtimeName;
        try {
            String originalClassName = cls.getName().replace('.', '/');
            StringBuilder suffixBuilder = new StringBuilder();
            // The method key is class, delimiter, name, delimiter, then each argument type
            // followed by the delimiter, e.g. foo/Bar D run D java/lang/String D with D as the
            // delimiter. The trailing delimiter keeps it distinct from a field key of the same
            // class and name.
            suffixBuilder.append(delimiter).append(runtimeName).append(delimiter);
            if (argTypes != null && argTypes.length > 0) {
                for (int i = 0; i < argTypes.length; ++i) {
                    String argTypeName = ReflectionNameMapper.mapClassName(argTypes[i]);
                    suffixBuilder.append(argTypeName).append(delimiter);
                }
            }
            String cand = originalClassName + suffixBuilder.toString();
            String result = lookupName(cand);
            String aResult = result;
            if (aResult != null) {
                return aResult;
            }
            // Only the suffix is passed, so the hierarchy walk can prefix each supertype name in
            // turn.
            result = ReflectionNameMapper.lookupInHierarchy(cls, suffixBuilder.toString());
            if (result == null) {
                return runtimeName;
            }
            return result;
        } catch (Throwable t) {
            return runtimeName;
        }
    }

    /**
     * Maps a runtime field name to the corresponding original field name.
     */
    public static String mapFieldName(Class cls, String runtimeName) {
        if (digest == null) return runtimeName;
        if (cls == null) return runtimeName;
        try {
            String originalClassName = cls.getName().replace('.', '/');
            StringBuilder suffixBuilder = new StringBuilder();
            // Field keys are class, delimiter, name with no trailing delimiter, unlike method
            // keys.
            suffixBuilder.append(delimiter);
            suffixBuilder.append(runtimeName);
            String cand = originalClassName + suffixBuilder.toString();
            String result = lookupName(cand);
            String aResult = result;
            if (aResult != null) {
                return aResult;
            }
            result = ReflectionNameMapper.lookupInHierarchy(cls, suffixBuilder.toString());
            if (result == null) {
                return runtimeName;
            }
            return result;
        } catch (Throwable t) {
            return runtimeName;
        }
    }

    /**
     * Hashes the given key and resolves it against the loaded tables; results are cached,
     * with an empty string marking a key that has no mapping.
     */
    private static String lookupName(String hashTarget) {
        String original = (String)resolvedCache.get(hashTarget);
        String aOriginal = original;
        // A cached "" skips this block and is turned into null below, so known misses cost one map
        // read.
        if (original == null && aOriginal != "") {
            digest.reset();
            try {
                digest.update(hashTarget.getBytes(charsetName));
            } catch (UnsupportedEncodingException e) {
            }
            byte[] hashData = digest.digest();
            // The signed constructor reads the digest bytes as a two's-complement number, matching
            // the BigInteger keys in digestLookup.
            BigInteger digestKey = new BigInteger(hashData);
            original = (String) digestLookup.get(digestKey);
            aOriginal = original;
            if (aOriginal != null) {
                // The stored value is still encoded; the key itself drives its decoding, so the
                // same encoded value decodes differently under different keys.
                aOriginal = ReflectionNameMapper.xorWithDigest(hashTarget, aOriginal);
                resolvedCache.put(hashTarget, aOriginal);
            } else {
                resolvedCache.put(hashTarget, "");
            }
        }
        if (aOriginal == "") {
            return null;
        }
        return aOriginal;
    }

    /**
     * XORs the encoded candidate with the digest produced from the key.
     */
    private static String xorWithDigest(String key, String encoded) {
        digest.reset();
        byte[] keyData = null;
        try {
            // Salt is appended so this hash differs from the lookup hash of the same key.
            keyData = (key + salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
        }
        digest.update(keyData);
        byte[] hashData = digest.digest();
        char[] encodedChars = encoded.toCharArray();
        StringBuilder decoded = new StringBuilder(encodedChars.length);
        char keyByte = 0;
        for (int i = 0; i < encodedChars.length; ++i) {
            // Both branches pick hashData[i % length], so the digest bytes are reused cyclically
            // past the digest length. A negative byte sign-extends when cast to char, e.g. -1
            // becomes 0xFFFF, so the upper bits of the char are flipped as well.
            keyByte = (i < hashData.length - 1) ? (char)hashData[i] : (char)hashData[i % hashData.length];
            keyByte = (char)(encodedChars[i] ^ keyByte);
            decoded.append(keyByte);
        }
        return decoded.toString();
    }

    /**
     * Tries to resolve the name by walking the runtime type hierarchy.
     */
    private static String lookupInHierarchy(Class cls, String hashKey) {
        // Supertypes are tried in list order and the first hit wins, so a superclass entry shadows
        // an interface entry for the same suffix.
        ArrayList hierarchy = ReflectionNameMapper.getHierarchy(cls);
        int count = hierarchy.size();
        for (int i = 0; i < count; ++i) {
            String owner = (String) hierarchy.get(i);
            String cand = owner + hashKey;
            String result = lookupName(cand);
            String aResult = result;
            if (aResult == null) continue;
            return aResult;
        }
        return null;
    }

    /**
     * Returns the mapped class name if one is registered, otherwise the internal runtime name.
     */
    private static String mapClassName(Class cls) {
        if (classNames.containsKey(cls)) {
            return (String)classNames.get(cls);
        }
        // Without a registered mapping, the slash form of the runtime name is used, matching how
        // class parts of keys are built elsewhere.
        return cls.getName().replace('.', '/');
    }

    /**
     * Builds and caches a list of superclass and interface names for the class.
     */
    private static ArrayList getHierarchy(Class cls) {
        String className = cls.getName();
        ArrayList list = (ArrayList) hierarchyCache.get(className);
        if (list != null) {
            return list;
        }
        list = new ArrayList();
        ConcurrentHashMap visited = new ConcurrentHashMap();
        // visited starts empty for each build and is shared across the recursion, so a type
        // reachable by several paths appears once.
        ReflectionNameMapper.collectHierarchy(cls, list, visited);
        hierarchyCache.put(className, list);
        return list;
    }

    /**
     * Recursively collects superclass and interface names into the list.
     */
    private static void collectHierarchy(Class cls, ArrayList list, ConcurrentHashMap visited) {
        int i;
        Class[] classArray;
        // The walk is depth-first, superclass chain before interfaces. For C extends B implements
        // I, with B extending Object, the list is B, java/lang/Object, then B's interfaces, then
        // I; C itself is never added.
        Class superCls = cls.getSuperclass();
        if (superCls != null && !visited.containsKey(superCls)) {
            list.add(ReflectionNameMapper.internalName(superCls));
            visited.put(superCls, superCls);
            ReflectionNameMapper.collectHierarchy(superCls, list, visited);
        }
        // getInterfaces is called again on each loop check; marking before recursing stops
        // repeated interfaces from being listed twice.
        for (i = 0; i < (classArray = cls.getInterfaces()).length; ++i) {
            Class iFace = classArray[i];
            if (visited.containsKey(iFace)) continue;
            list.add(ReflectionNameMapper.internalName(iFace));
            visited.put(iFace, iFace);
            ReflectionNameMapper.collectHierarchy(iFace, list, visited);
        }
    }

    private static String internalName(Class cls) {
        return cls.getName().replace('.', '/');
    }

    /**
     * Decodes an obfuscated string from the embedded encoded table.
     * The key is seeded from the first character and uses XOR decoding with
     * bit rotation applied to the accumulated key.
     */
    private static String decodeString(int arg, int id) {
        // The XOR and the 16-bit mask turn the caller's argument into the slot index; each slot is
        // decoded on first request and afterwards served from decodedTable as an interned string.
        int decodedIdx = (arg ^ 0x2882) & 0xFFFF;
        if (decodedTable[decodedIdx] == null) {
            char[] src = encodedTable[decodedIdx].toCharArray();
            // seed chosen by the low byte of the first character
            int[] seeds = {
                150, 121, 85, 233, 109, 51, 192, 242, 16, 59,
                91, 75, 68, 239, 130, 98, 222, 5, 79, 188,
                140, 76, 81, 240, 87, 166, 19, 22, 115, 142,
                26, 174, 114, 84, 21, 197, 151, 35, 88, 173,
                195, 134, 193, 72, 210, 4, 198, 202, 136, 14,
                213, 27, 132, 225, 177, 191, 218, 217, 190, 96,
                101, 237, 251, 189, 135, 10, 157, 106, 36, 42,
                1, 122, 221, 58, 104, 60, 252, 56, 182, 57,
                83, 2, 236, 40, 93, 48, 226, 199, 220, 248,
                137, 164, 107, 65, 28, 112, 20, 78, 31, 204,
                215, 168, 71, 113, 117, 178, 80, 185, 7, 133,
                89, 247, 52, 231, 8, 227, 127, 153, 241, 73,
                62, 12, 94, 0, 216, 37, 146, 181, 55, 118,
                100, 110, 70, 108, 176, 229, 38, 212, 172, 243,
                61, 246, 169, 214, 224, 64, 158, 179, 99, 30,
                170, 194, 162, 235, 3, 148, 66, 129, 203, 183,
                95, 53, 163, 67, 152, 171, 123, 50, 211, 255,
                201, 47, 238, 254, 63, 46, 147, 86, 69, 102,
                196, 92, 41, 120, 54, 105, 141, 234, 245, 175,
                111, 209, 145, 249, 161, 126, 187, 155, 116, 11,
                244, 205, 119, 156, 219, 15, 23, 144, 43, 74,
                103, 184, 29, 9, 154, 160, 228, 44, 223, 128,
                230, 206, 253, 139, 167, 165, 6, 33, 143, 13,
                25, 159, 149, 232, 18, 97, 17, 45, 32, 208,
                39, 77, 34, 138, 207, 124, 125, 49, 186, 82,
                180, 24, 90, 250, 200, 131
            };
            // The first encoded char both picks the seed and is itself decoded below with the even
            // key.
            int seed = seeds[src[0] & 0xFF];
            // Subtracting the seed is done modulo 256; for id 0x1234 and seed 0x40, evenKey is
            // 0x34 - 0x40 + 256 = 244 and oddKey is 0x12 - 0x40 + 256 = 210.
            int evenKey = (id & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((id & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < src.length; ++i) {
                if (i % 2 == 0) {
                    src[i] = (char)(src[i] ^ evenKey);
                    // The next key is the decoded char XOR the old key rotated left by 5 within 8
                    // bits, e.g. 0x81 rotates to 0x30. Even and odd positions each keep their own
                    // chain, so each char depends on every earlier char at the same parity.
                    evenKey = (src[i] ^ (evenKey << 5 | evenKey >>> 3)) & 0xFF;
                    continue;
                }
                src[i] = (char)(src[i] ^ oddKey);
                oddKey = (src[i] ^ (oddKey << 5 | oddKey >>> 3)) & 0xFF;
            }
            decodedTable[decodedIdx] = new String(src).intern();
        }
        return decodedTable[decodedIdx];
    }
}
