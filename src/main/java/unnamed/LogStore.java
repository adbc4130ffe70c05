package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.util.Pair;

public class LogStore {
    public final static String levelWarn;
    public final static String levelDebug;
    private final static List<String> emptyList;
    @NonNull private final Map<String, List<String>> entries;
    private boolean enabled = false;

    public LogStore() {
        entries = Collections.synchronizedMap(new HashMap<>());
    }


    public int size2() {
        return entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean getEnabled() {
        return enabled;
    }


    public synchronized void addEntryLogged(String name, String logText, boolean isNotWriting) {
        if (name == null || logText == null) return;
        addEntry(name, logText);
        if (isNotWriting) {
            Log.logger.debug(name + strings[3] + logText);
        }
    }

    public synchronized void addEntry(String name, String logText) {
        entries.computeIfAbsent(name, this::createList).add(logText);
    }

    /** Adds a line at the warning level, the level that a task's output shows. */
    public void log(String logText) {
        addEntry(levelWarn, logText);
    }

    private List<String> createList(String _key) {
        return new CopyOnWriteArrayList<>();
    }


    public String getJoined(String name) {
        List<String> values = entries.getOrDefault(name, emptyList);
        return String.join("\n", values);
    }

    public String dump() {
        StringBuilder sbResult = new StringBuilder();
        entries.forEach(
                (key, list) -> {
                    if (key == null) return;
                    String sJoined = String.join("\n", list);
                    if (sbResult.length() != 0) sbResult.append(strings[5]);
                    sbResult.append(key + strings[8]);
                    sbResult.append(sJoined);
                }
        );
        return sbResult.toString();
    }

    @NonNull
    public List<String> allValues() {
        List<String> result = new ArrayList<>();
        entries.forEach((key, list) -> result.addAll(list));
        return result;
    }

    @NonNull
    public List<String> getValues(@Nullable2 String key) {
        return entries.getOrDefault(key, emptyList);
    }

    @NonNull
    public int countValues(@Nullable2 String key) {
        return getValues(key).size();
    }

    public boolean hasValues(@Nullable2 String key) {
        return (countValues(key) > 0);
    }

    public String format(String sPad, boolean writingFile) {
        if (entries.isEmpty()) return "";
        final String padding = ((String) CollectionUtil.valueOrDefault((Object) sPad, (Object) ""));
        final String sStart = writingFile
                ? strings[4] + padding
                : padding;
        final String sEnd = writingFile
                ? strings[6]
                : "";
        final String sDelimiter = (writingFile ? strings[10] : "\n") + padding;
        final String between = writingFile ? strings[11] : strings[12];

        StringBuilder sbContent = new StringBuilder();
        entries.forEach(
                (key, values) -> {
                    Guard[] guards = Attributes2.getGuards();
                    if (!sbContent.isEmpty()) sbContent.append(between);
                    if (writingFile) {
                        sbContent.append(strings[0]).append(padding).append(key).append(strings[9]);
                        if (guards == null) sbContent.append(padding).append(key);
                    } else {
                        sbContent.append(padding).append(key);
                    }
                    String sValues = values.stream().collect(Collectors.joining(sDelimiter, sStart, sEnd));
                    sbContent.append(sValues);
                }
        );
        return sbContent.toString();
    }

    public void clear() {
        entries.clear();
    }

    // kein Backup
    public boolean writeToFile(String fullName) {
        try (FileWriter fwOutput = new FileWriter(fullName); PrintWriter writer = new PrintWriter(fwOutput)) {
            return writeAll(writer);
        } catch (IOException ex) {
            Log.logger.error(Log.stackTraceString(ex));
        }
        return false;
    }

    public boolean writeLevelsToFile(String filename) {
        boolean hasWritten = false;
        try (FileWriter fwOutput = new FileWriter(filename); PrintWriter writer = new PrintWriter(fwOutput)) {

            hasWritten = writeKey(writer, Severity2.INFO.getCode());

            if (hasWritten)
                hasWritten = writeKey(writer, Severity2.ERROR.getCode());

            if (hasWritten)
                hasWritten = writeKey(writer, LogStore.levelDebug);

            if (hasWritten)
                hasWritten = writeKey(writer, LogStore.levelWarn);

        } catch (IOException ex) {
            Log.logger.error(Log.stackTraceString(ex));
        }
        return hasWritten;
    }

    private boolean writeKey(PrintWriter writer, @NonNull String key) {
        List<String> items = getValues(key);
        final boolean hasWritten = true;
        writeSection(writer, key, items);
        return hasWritten;
    }

    public boolean writeAll(PrintWriter writer) {
        final boolean hasWritten = true;
        entries.forEach((sKey, items) -> writeSection(writer, sKey, items));
        return hasWritten;
    }

    private void writeSection(PrintWriter writer, String sKey, List<String> values) {
        if (values.isEmpty()) return;
        writer.println(sKey + strings[7]);
        values.forEach(writer::println);
        writer.println("");
    }


    public Stream<Pair<String, String>> pairs() {
        return entries.entrySet().stream()
                .flatMap(
                        entry -> {
                            String key = entry.getKey();
                            return entry.getValue().stream()
                                    .map(entryValue -> new Pair<>(key, entryValue));
                        }
                );
    }


    private static final String[] strings;
    static {
        // Decodes the packed string constants: each part is prefixed by its length.
        final String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0006';
        int pos = -1;
        int key = 5;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u000e';
            pos = -1;
            key = 42;
            lastBlock = true;
        }
        strings = decoded;
        levelWarn = new Messages(strings[1]).toString();
        levelDebug = new Messages(strings[2]).toString();
        emptyList = List.of();
    }
}
