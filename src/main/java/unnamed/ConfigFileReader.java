/*
 * Parses a line-based config file into named lists of trimmed lines, plus one reference value per
 * list taken from key-value lines. A marker line opens a list named from its header tokens, and
 * another marker closes it. The marker and message strings come from decodedStrings, which the
 * static initializer fills before parseFile can run. Whether AbstractSceneLoader's shared strings
 * are null decides how header lines are read. Any exception is caught and logged with the path.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigFileReader {
    private void parseFile(String cfgFilePath) {
        // Only whether this is null is used below, to switch between two ways of reading header
        // lines.
        String[] handles = AbstractSceneLoader.getSharedStrings();
        File cfgFile = new File(cfgFilePath);
        try (InputStream inputStream = new FileInputStream(cfgFile)){
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
            int lineNr = 0;
            List<String> list = null;
            Map<String, List<String>> config = new HashMap<String, List<String>>();
            Map<String, String> handleReferences = new HashMap<String, String>();
            String handle = "";
            boolean isInsideList = false;

            while ((line = bufferedReader.readLine()) != null) {
                lineNr++;
                if (line.trim().startsWith(decodedStrings[4])) {
                    String[] lineElements = line.trim().split(" ");
                    // Splitting on a single space turns runs of spaces into empty tokens, which
                    // are joined back into the handle.
                    handle = lineElements[1];
                    int i = 2;
                    // without handles the bound is checked before the first element is appended
                    boolean checkBound = handles == null;
                    // Without shared strings, tokens are appended until the terminator token
                    // (compared lower-cased) or the end of the line, so 'X a b T c', with T the
                    // terminator, gives 'a b'. With shared strings the terminator is ignored and
                    // every remaining token is appended.
                    while (true) {
                        if (checkBound && i >= lineElements.length) break;
                        if (decodedStrings[2].equals(lineElements[i].trim().toLowerCase())
                                && !(handles != null)) break;
                        handle = new StringBuilder(String.valueOf(handle)).append(" ").append(lineElements[i]).toString();
                        checkBound = true;
                        i++;
                    }
                    isInsideList = true;
                    list = new ArrayList<String>();
                    // A repeated handle replaces the earlier list, so only the last list under a
                    // name is kept.
                    config.put(handle, list);
                    // with handles the header line is processed like a list line as well
                    if (handles == null) {
                        continue;
                    }
                }

                if (line.trim().startsWith(decodedStrings[3])) {
                    isInsideList = false;
                } else {
                    // The list is never null here, because isInsideList becomes true only after a
                    // list is created.
                    if (isInsideList) {
                        list.add(line.trim());

                        if (line.trim().startsWith(decodedStrings[0])) {
                            // split takes a regex. A matching line without the separator has no
                            // second element, and the exception ends parsing through the catch.
                            String[] lineElements = line.trim().split(decodedStrings[1]);
                            String key = lineElements[0].trim();
                            String value = lineElements[1].trim();
                            if (value.startsWith("")) {
                                value = value.substring(1);
                            }
                            // Later key-value lines in the same list overwrite this, leaving the
                            // last value.
                            handleReferences.put(handle, value);
                        }
                    }
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
            Log.logger.error(decodedStrings[5] + cfgFilePath);
            Log.logger.error(Log.getStackTrace(e));
        }
    }
    /**
     * Indexes 4 and 3 open and close a list, 2 ends a handle, 0 and 1 mark and split key-value
     * lines, and 5 prefixes the error log.
     */
    private static final String[] decodedStrings;
    static {
        String[] strings = new String[6];
        int __count__ = 0;
        String __str__ = "";
        int __seed__,
                __array_index__ = -1,
                __len__ = 5;
        f: while (true) {
            __seed__ = 50;
            String __substring__ = __str__
                    .substring(++__array_index__, __array_index__ + __len__);
            int __flag__ = -1;
            while (true) {
                String decoded = new String(decode(__substring__, __seed__)).intern();
                switch (__flag__) {
                    case 0:
                        strings[__count__++] = decoded;
                        if ((__array_index__ += __len__) < __str__.length()) {
                            __len__ = __str__.charAt(__array_index__);
                            break;
                        }
                        decodedStrings = strings;
                        break f;
                    default:
                        strings[__count__++] = decoded;
                        if ((__array_index__ += __len__) < __str__.length()) {
                            __len__ = __str__.charAt(__array_index__);
                            continue f;
                        }
                        __str__ = "";
                        __array_index__ = -1;
                        __len__ = 4;
                        break;
                }
                __seed__ = 5;
                __substring__ = __str__
                        .substring(++__array_index__, __array_index__ + __len__);
                __flag__ = 0;
            }
        }
    }

    /**
     * XORs each char with seed ^ mask, the mask cycling through seven fixed values by position.
     * With seed 50 the first char is XORed with 50 ^ 83 = 97, and a second call with the same seed
     * restores the input.
     */
    private static final char[] decode(String str, int seed) {
        char[] charArray = str.toCharArray();
        int limit = charArray.length;
        int mask;
        int i = 0;
        // a chunk of at most one char is decoded before its bound is checked
        boolean checkBound = limit > 1;
        while (!checkBound || i < limit) {
            switch (i % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 127;
                    break;
            }

            charArray[i] = (char) (charArray[i] ^ (seed ^ mask));

            i++;
            checkBound = true;
        }
        return charArray;
    }
}
