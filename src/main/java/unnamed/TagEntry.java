package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a tag file: a text file with one tag a line, the tag being its name. Blank lines are skipped.
 */
public class TagEntry {
    private final String name;
    private final int line;

    public TagEntry(String name, int line) {
        this.name = name;
        this.line = line;
    }

    /** Reads the entries of the file; a file that can't be read gives an empty list. */
    public static List<TagEntry> readAll(Path file) {
        final List<TagEntry> entries = new ArrayList<>();
        final List<String> lines;
        try {
            // Malformed UTF-8 also throws an IOException here, so it gives an empty list too.
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.error(e.toString());
            return entries;
        }
        for (int i = 0; i < lines.size(); i++) {
            // Blank lines are skipped, but still counted.
            final String text = lines.get(i).trim();
            if (!text.isEmpty()) {
                entries.add(new TagEntry(text, i + 1));
            }
        }
        return entries;
    }

    public String getName() {
        return name;
    }

    /** The number of the line the entry was read from. */
    public int getLine() {
        return line;
    }
}
