package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One entry of a tag file. A tag file is UTF-8 text with one entry a line, its fields split by semicolons:
 * <pre>kind;name;station;state;locator;key;group</pre>
 * The kind is the name of an {@link EntryKind}; trailing fields may be left out. Blank lines and lines starting with
 * {@code #} are skipped.
 */
public class TagEntry {
    private final EntryKind kind;
    private final String name;
    private final int line;
    private final String station;
    private final String state;
    private final String locator;
    private final String key;
    private final String group;

    public TagEntry(EntryKind kind, String name, int line, String station, String state, String locator, String key,
            String group) {
        this.kind = kind;
        this.name = name;
        this.line = line;
        this.station = station;
        this.state = state;
        this.locator = locator;
        this.key = key;
        this.group = group;
    }

    /**
     * Reads the entries of the file. A line that holds no entry (an unknown kind, or no name) gives a {@code null} in
     * its place; a file that can't be read gives an empty list.
     */
    public static List<TagEntry> readAll(Path file) {
        final List<TagEntry> entries = new ArrayList<>();
        final List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.error(e.toString());
            return entries;
        }
        for (int i = 0; i < lines.size(); i++) {
            final String text = lines.get(i).trim();
            if (!text.isEmpty() && !text.startsWith("#")) {
                entries.add(parse(text, i + 1));
            }
        }
        return entries;
    }

    private static TagEntry parse(String text, int line) {
        final String[] fields = text.split(";", -1);
        final EntryKind kind;
        try {
            kind = EntryKind.valueOf(fields[0].trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
        final String name = field(fields, 1);
        if (name.isEmpty()) {
            return null;
        }
        return new TagEntry(kind, name, line, field(fields, 2), field(fields, 3), field(fields, 4), field(fields, 5),
                field(fields, 6));
    }

    private static String field(String[] fields, int index) {
        return index < fields.length ? fields[index].trim() : "";
    }

    public EntryKind getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    /** The number of the line the entry was read from. */
    public int getLine() {
        return line;
    }

    public String getStation() {
        return station;
    }

    public String getState() {
        return state;
    }

    public String getLocator() {
        return locator;
    }

    public String getKey() {
        return key;
    }

    public String getGroup() {
        return group;
    }
}
