/*
 * Parses one setting line into a trimmed name and an optional value, tagged with an index that
 * orders settings. compareTo sorts by that index, and indexedFactory gives each parsed string the
 * next number from a shared counter, so sorting restores the order in which lines were parsed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class ParsedSetting implements Comparable<ParsedSetting> {
    public final String name;
    public final String value;
    public final int index;
    public final boolean hasValue;

    private static final String separator;

    static {
        // Decodes the separator pattern
        char[] chars = "".toCharArray();
        int key = 103;
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 57;
                    break;
            }
            // Each character is XORed with key ^ mask, where the mask cycles through seven
            // constants by position.
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        separator = new String(chars).intern();
    }

    ParsedSetting(String s, int i) {
        String defaultValue = PickMode.getDefaultValue();
        // split treats separator as a regular expression and drops trailing empty parts, so "name"
        // followed only by the separator yields one part and hasValue is false. Text after a
        // second separator is ignored.
        String[] split = s.split(separator);
        name = split[0].trim();
        hasValue = split.length > 1;
        if (hasValue) {
            String trimmed = split[1].trim();
            // the value is dropped whenever a default value is present
            value = defaultValue != null ? "" : trimmed;
        } else {
            value = "";
        }
        index = i;
    }

    @Override
    public int compareTo(ParsedSetting other) {
        return Integer.compare(index, other.index);
    }

    static Function<String, ParsedSetting> indexedFactory(AtomicInteger counter) {
        // incrementAndGet starts numbering at one more than the counter's current value, for
        // example 1 for a fresh AtomicInteger.
        return s -> new ParsedSetting(s, counter.incrementAndGet());
    }
}
