package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import geometry.Point32;
import org.jogamp.vecmath.Tuple3f;

/**
 * Reads and writes the header of a scene graph stream: a count of values, then each as a name and a text, the form
 * in which {@link BaseState#readHeader} reads the header of each group.
 */
public final class NodeReader {

    private NodeReader() {
    }

    /**
     * Writes the header of a scene graph stream; the empty values are left out.
     *
     * @param extra further values, or null
     * @return whether the header was written
     */
    public static boolean a(String description, String format, int version, String file, Attributes2 extra,
            String author, String suffix, Application2 context, DataOutput out, String sessionId) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("description", description);
        values.put("format", format);
        values.put("version", version == 0 ? "" : String.valueOf(version));
        values.put("file", file);
        values.put("author", author);
        values.put("suffix", suffix);
        values.put("session", sessionId);
        values.put("application", context == null ? "" : context.getClass().getSimpleName());
        if (extra != null) {
            for (Map.Entry<Object, Object> entry : extra.entrySet()) {
                values.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        values.values().removeIf(value -> value == null || value.isEmpty());
        try {
            out.writeInt(values.size());
            for (Map.Entry<String, String> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeUTF(entry.getValue());
            }
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }

    /**
     * Reads the header of a scene graph stream.
     *
     * @return the values of the header, or null where it cannot be read
     */
    public static Attributes2 read(DataInput input, ProgressListener options) {
        try {
            Attributes2 header = new Attributes2();
            int count = input.readInt();
            for (int i = 0; i < count; i++) {
                header.put(input.readUTF(), input.readUTF());
            }
            return header;
        } catch (IOException e) {
            options.error(Log.describe(e));
            return null;
        }
    }

    /** The point as a line value: its three coordinates, separated by commas. */
    public static String format(Tuple3f point) {
        return point.x + "," + point.y + "," + point.z;
    }

    /**
     * Reads a point that {@link #format} wrote.
     *
     * @param fallback the point to take where the text holds none, or null
     */
    public static Point32 parsePoint(String text, Object fallback) {
        String[] values = text == null ? new String[0] : text.trim().split("\\s*[,;\\s]\\s*");
        try {
            if (values.length >= 3) {
                return new Point32(Double.parseDouble(values[0]), Double.parseDouble(values[1]),
                        Double.parseDouble(values[2]));
            }
        } catch (NumberFormatException e) {
            Log.logger.debug(Log.describe(e));
        }
        return fallback instanceof Point32 ? (Point32) fallback : null;
    }
}
