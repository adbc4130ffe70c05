/*
 * Holds key/value settings in an Attributes2 map and converts them to and from XML elements,
 * separator-based text lines and character streams. Text output writes one key, separator and
 * value per entry with newlines in values replaced by a marker, and format can add two
 * rule-derived lines when ExportOptions supplies both a RuleLoader and a Command2. The parsing
 * methods split each line at the separator, trim the parts and turn markers back into newlines.
 * All literal tags and markers come from a string table decoded once at class load; headerText and
 * separator expose two of its entries.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Settings {

    /**
     * Both constants are assigned at the end of the static block; separator is the same entry
     * parse, load and formatEntry split and join on.
     */
    public static final String separator;
    public static final String headerText;
    /**
     * May be null only after the copy constructor received null, until load, loadXml or parse
     * assigns a new map.
     */
    @Deprecated
    protected Attributes2 store;


    public Settings() {
        store = new Attributes2();
    }

    /** The scale of the walk view's steps: the height in metres that the camera keeps above the ground. */
    public static float getSpeedScale() {
        return 1.6f;
    }

    /**
     * A null argument leaves store null: getOrDefault then returns defaults and parse creates a
     * map, while put, merge and the other methods dereference it.
     */
    public Settings(@Nullable2 Settings settings) {
        if (settings == null) {
            store = null;
            return;
        }
        store = new Attributes2(settings.store);
    }

    public void put(String akey, Object obj) {
        store.put(akey, obj);
    }

    public void remove(String key) {
        store.remove((Object) key);
    }

    public void clear() {
        store.clear();
    }

    public void merge(@Nullable2 Settings settings) {
        if (settings != null) {
            store.merge(settings.store);
        }
    }

    /**
     * A null attribute set is ignored instead of failing.
     */
    public void merge(@Nullable2 AttributeSet attributes) {
        if (attributes != null) {
            store.mergeAttributes(attributes);
        }
    }

    /**
     * Returns the value for the specified key or an empty string when not found.
     *
     * @param key
     * @return a String, never null
     */
    @NonNull
    public String get(String key) {
        return getOrDefault(key, "");
    }

    /**
     * Falls back to defaultValue for a null key, a null store, a missing key or a key mapped to
     * null; otherwise returns toString, so an Integer 5 gives "5".
     */
    public String getOrDefault(String key, String defaultValue) {
        if (key != null && store != null && store.containsKey(key)) {
            Object value = store.get(key);
            return value != null ? value.toString() : defaultValue;
        }
        return defaultValue;
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return store.entrySet();
    }

    @Nullable2
    public Object getObject(@Nullable2 String key) {
        return !store.containsKey(key) ? null : store.get(key);
    }


    public boolean isEmpty() {
        return store.size() <= 0;
    }

    /**
     * Replaces the whole store, then reads every descendant element with tag strings[10]; only the
     * first child's text counts, and String.split treats strings[3] as a regular expression.
     */
    public void loadXml(Element node) {
        store = new Attributes2();
        NodeList settings = node.getElementsByTagName(strings[10]);
        if (settings != null && settings.getLength() > 0) {
            for (int i = 0; i < settings.getLength(); ++i) {
                Element setting = (Element) settings.item(i);

                if (setting.getFirstChild() != null) {
                    String setting_string = setting.getFirstChild().getNodeValue();
                    if (setting_string.contains(strings[3])) {
                        String[] fields = setting_string.split(strings[3], 2);
                        // Limit 2 splits at the first separator only, so later separators stay in
                        // the value; a key followed by nothing gets "".
                        put(fields[0].trim(), fields.length > 1 && fields[1] != null ? fields[1].trim() : "");
                    }
                }

            }
        }

    }

    public Element toXml(Document doc) {
        // Returns null rather than an empty element when there are no settings.
        if (isEmpty()) {
            return null;
        } else {
            Element node = doc.createElement(strings[4]);
            // write each runtime setting to XML
            for (int i = 0; i < store.size(); ++i) {
                // The cast requires every key to be a String; any other key type throws
                // ClassCastException.
                String key = (String) store.keyAt(i);
                // Going through get turns null values into "".
                String value = get(key);

                Element prop = doc.createElement(strings[5]);
                prop.appendChild(doc.createTextNode(key + strings[2] + value));
                node.appendChild(prop);
            }
            return node;
        }
    }

    /**
     * Writes nothing for an empty store; otherwise the newline-delimited entries between two
     * marker lines.
     */
    public void write(PrintWriter pw) {

        if (isEmpty()) {
            return;
        }
        pw.println(strings[0]);
        pw.println(toString());
        pw.println(strings[7]);
    }


    @Override
    @NonNull
    public String toString() {
        return toLines();
    }

    @NonNull
    public String toDelimitedString() {
        // Same entries as toLines, joined with strings[12] instead of newlines.
        ExportOptions options = new ExportOptions().setDelimiter(strings[12]);
        return format(options);

    }

    @NonNull
    public String toLines() {
        ExportOptions options = new ExportOptions().setDelimiter("\n");
        return format(options);
    }

    @NonNull
    public String format(@Nullable2 ExportOptions options) {

        // One line per store entry, followed by whatever appendLines adds, all joined with the
        // options' delimiter.
        List<String> lines = new ArrayList<>();


        for (Map.Entry<Object, Object> entry : store.entrySet()) {
            lines.add(formatEntry(
                    (String) entry.getKey(),
                    entry.getValue() != null ? entry.getValue().toString() : ""));
        }

        appendLines(options, lines);

        return String.join(options.getDelimiter(), lines);
    }

    /**
     * Newlines in the value become strings[6] so each entry stays on one line: key a, value x\ny
     * gives a, strings[3], x, strings[6], y.
     */
    private String formatEntry(@NonNull String key, @Nullable2 String value) {
        if (value == null) {
            value = "";
        }
        return key + strings[3] + value.replace("\n", strings[6]);
    }


    /**
     * Adds nothing and returns false unless both a rule loader and a command are set; otherwise
     * always adds exactly two lines, keyed strings[11] and strings[8], with an empty value when no
     * rule contributes.
     */
    protected boolean appendLines(@NonNull ExportOptions options, @NonNull List<String> lines) {

        RuleLoader loader = options.getRuleLoader();
        Command2 command = options.getCommand();
        if (loader == null || command == null) {
            return false;
        }

        List<String> included = new ArrayList<>();
        List<String> excluded = new ArrayList<>();

        // Every rule the loader passes must be a SublistWrapper, or the cast throws.
        loader.forEachRule(rule -> collectInto(command, included, excluded, (SublistWrapper) rule), command);

        lines.add(formatEntry(strings[11], String.join(strings[6], included)));
        lines.add(formatEntry(strings[8], String.join(strings[6], excluded)));

        return true;
    }


    private void collectInto(Command2 command, List<String> included, List<String> excluded, SublistWrapper rule) {
        // A single rule can contribute to both the included and the excluded list.
        addEntries(command, included, RuleLoader.createPmResult(rule, command));
        addEntries(command, excluded, RuleLoader.createBubbleResult(rule, command, DefaultSettings.EXCLUDED));
    }

    /**
     * A null result adds nothing; a result whose item is Column2.ALL adds one description per
     * property instead of its own key.
     */
    protected void addEntries(Command2 command, List<String> values, RuleResult result) {
        if (result != null) {
            if (result.item == Column2.ALL) {
                Property.allProperties().forEach(p -> values.add(p.describe(command)));
            } else {
                values.add(result.getKey());
            }
        }
    }


    /**
     * Unlike parse alone, this discards existing entries before reading.
     */
    public void load(String settings) {
        store = new Attributes2();
        parse(settings);
    }

    public void parse(String settings) {
        // Empty input returns before a store is even created.
        if (CollectionUtil.isEmpty(settings)) {
            return;
        }
        if (store == null) {
            store = new Attributes2();
        }

        // parse sub-lines, use only rows which contains key-value
        String[] settingLines = settings.split("\n");
        for (int i = 0; i < settingLines.length; ++i) {
            String setting = settingLines[i].trim();
            if (setting.contains(strings[3])) {
                // Splitting at the first separator keeps any later separators in the value; the
                // line was trimmed, but spaces before the separator stay in the key.
                int pos = setting.indexOf(strings[3]);
                String key = setting.substring(0, pos);
                // A line ending right after the separator gets the empty string as its value.
                String value = setting.length() > key.length() + strings[3].length() ? setting.substring(pos + strings[3].length()) : "";
                // Reverses the marker escape by turning strings[1] back into newlines.
                store.putValue((Object) key, (Object) value.trim().replace(strings[1], "\n"));
            }
        }

    }


    // Load from a stream file
    public void load(Reader r) throws IOException {
        // Adds to the existing store without clearing it, unlike load(String).
        BufferedReader br = new BufferedReader(r);
        String line;
        while ((line = br.readLine()) != null) {
            // String.split treats strings[3] as a regular expression and drops trailing empty
            // pieces, so a key followed only by the separator yields one piece and the line is
            // skipped.
            String[] keyvalue = line.split(strings[3]);
            if (keyvalue.length >= 2) {
                // Rejoining every piece after the first restores separators that appeared inside
                // the value.
                put(keyvalue[0].trim(), String.join(strings[3], Arrays.copyOfRange(keyvalue, 1, keyvalue.length)).trim().replace(strings[6], "\n"));
            }
        }
    }

    public void putAll(Settings settings) {
        this.store.putAll(settings.store);
    }

    public void putAll(AttributeSet map) {
        this.store.mergeAttributes(map);
    }

    public Object[] toArray() {
        return store.toArray();
    }

    public void reset() {
        this.store.clear();
    }

    public void forEach2(@NonNull BiConsumer<Object, Object> consumer) {
        // Iterates the map field of Attributes2 directly.
        this.store.map.forEach(consumer);
    }


    /**
     * Thirteen entries, filled once by the static block below and read throughout this class.
     */
    private static final String[] strings;

    static {
        // Decodes two blocks, the first with key 48 and an initial chunk length of 15, the second
        // with key 47 and an initial length of 12; each character is XORed with the key XOR a mask
        // cycling over seven positions, and later chunk lengths are read from the character before
        // each chunk.
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 15;
        int index = -1;
        int key = 48;
        boolean secondBlock = false;
        while (true) {
            char[] chars = encoded.substring(++index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            } while (++pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                // the next chunk's length is stored before it
                chunkLength = encoded.charAt(index);
            } else if (!secondBlock) {
                // the second block of strings is decoded with another key
                secondBlock = true;
                encoded = "";
                length = encoded.length();
                chunkLength = 12;
                index = -1;
                key = 47;
            } else {
                break;
            }
        }
        strings = decoded;
        // The static final constants can only be assigned here, after the table is complete.
        headerText = strings[9];
        separator = strings[3];
    }
}
