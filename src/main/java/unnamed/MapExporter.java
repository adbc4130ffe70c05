package unnamed;

import annotations.NonNull;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for writing key-value maps as semicolon-separated lines.
 * 
 * <p>This is a utility class with only static methods and cannot be instantiated.
 */
public class MapExporter {
    private MapExporter() {}

    /**
     * Writes one semicolon-separated line using the provided writer.
     * 
     * <p>The line contains, for each key of the first map, the value that the
     * second map holds for it (an empty string if the second map has none).
     * 
     * @param serializer the writer to use for serialization
     * @param firstMap the primary map (used to determine keys)
     * @param secondMap the secondary map (provides values for keys)
     * @throws IOException if an I/O error occurs during writing
     */
    public static void write(BufferedWriter serializer, Map<Column2, String> firstMap,
            Map<Column2, String> secondMap) throws IOException {
        serializer.write(render(firstMap, secondMap));
    }

    /**
     * Converts two maps to one semicolon-separated line.
     * 
     * <p>The line contains, for each key of the first map, the value that the
     * second map holds for it.
     * 
     * @param firstMap the primary map (used to determine keys)
     * @param secondMap the secondary map (provides values for keys)
     * @return the line with a trailing newline
     */
    public static String render(Map<Column2, String> firstMap, Map<Column2, String> secondMap) {
        return joinWithSemicolons(collectValues(firstMap.keySet(), secondMap));
    }

    /**
     * Collects values from the second map for the keys from the first map.
     * 
     * @param keys the set of keys to use from the first map
     * @param valueMap the map containing the values to extract
     * @return a list of values corresponding to the keys (empty string if key not found)
     */
    public static List<String> collectValues(Set<Column2> keys, Map<Column2, String> valueMap) {
        List<String> values = new ArrayList<>();
        for (Column2 key : keys) {
            String value = valueMap.get(key);
            if (value == null) {
                value = "";
            }
            values.add(value);
        }
        return values;
    }

    /**
     * Joins a collection of strings with semicolons as separators.
     * 
     * @param strings the strings to join
     * @return a string with the values separated by semicolons and ending with a newline
     */
    public static String joinWithSemicolons(Collection<String> strings) {
        return withNewline(String.join(";", strings));
    }

    /**
     * Adds a newline character to the end of a string.
     * 
     * @param input the input string
     * @return the input string with a newline appended
     */
    public static String withNewline(String input) {
        return new StringBuilder(String.valueOf(input)).append("\n").toString();
    }

    /**
     * Saves the given samples to the file with the given name inside the given
     * directory.
     *
     * @param path
     *            the directory
     * @param lines
     *            the file name
     * @param samples
     *            the samples to save
     * @param event
     *            the event passed on to {@link RowSource#save}
     * @return the result of {@link RowSource#save}
     */
    public static boolean saveTo(Path path, String lines, List<? extends Guard> samples,
            @NonNull AttemptEvent event) {
        return RowSource.save(path.resolve(lines), samples, event);
    }

    /**
     * Strips keys from the save map which are not written out.
     * 
     * @param saveValues
     *            key/value map
     */
    public static void stripKeys(Map<Column2, String> saveValues) {
        saveValues.remove(Action2.PATH_NAME);
        saveValues.remove(Action2.PATH_TYPE);
        saveValues.remove(Action2.PARENT);
        saveValues.remove(Action2.LOCALIZE);
        saveValues.remove(Action2.SHOWNAME);
        saveValues.remove(Action2.FOLLOW_LINK);
        saveValues.remove(Action2.REMOVE);
        saveValues.remove(LevelField.LEVEL);
        saveValues.remove(FileField.INFILENAME);
        saveValues.remove(ColumnKind.LOCKED);
    }

}
