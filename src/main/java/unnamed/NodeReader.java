package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.zip.GZIPOutputStream;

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
        // Insertion order is write order. An extra value of the same name replaces the fixed one
        // but keeps its place, e.g. an extra "version".
        Map<String, String> values = new LinkedHashMap<>();
        values.put("description", description);
        values.put("format", format);
        // Version 0 becomes empty, so the removeIf below leaves it out.
        values.put("version", version == 0 ? "" : String.valueOf(version));
        values.put("file", file);
        values.put("author", author);
        values.put("suffix", suffix);
        values.put("session", sessionId);
        values.put("application", context == null ? "" : context.getClass().getSimpleName());
        if (extra != null) {
            for (Map.Entry<Object, Object> entry : extra.entrySet()) {
                // String.valueOf turns a null key or value into the text "null", which is kept.
                values.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        // This runs after merging, so an empty extra value also removes a fixed value of the same
        // name.
        values.values().removeIf(value -> value == null || value.isEmpty());
        try {
            // The count is taken after removal, so it always matches the pairs that follow.
            out.writeInt(values.size());
            for (Map.Entry<String, String> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeUTF(entry.getValue());
            }
            return true;
        } catch (IOException e) {
            // A failure (e.g. a text over writeUTF's 65535 byte limit) leaves a partly written
            // header in the stream.
            Log.logger.error(Log.describe(e));
            return false;
        }
    }

    /**
     * Writes the project as a scene graph stream, the header and then the record of each group and element, into the
     * file that {@code type} names in {@code dir}; an existing file is replaced only where {@code overwrite}.
     *
     * @return the bytes of the stream, or null where it cannot be written
     */
    public static byte[] build(Action2 project, boolean withHeader, boolean partContent, String locale, Path dir,
            String name, ExtensionHelper type, String version, String author, Application2 context,
            boolean includeLogs, BiConsumer<Float, String> progress, boolean overwrite, boolean includeSubfolders,
            boolean compressed) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Attributes2 extra = new Attributes2();
        extra.put("locale", locale);
        extra.put("build", version);
        // The suffix and session are empty, so this header never holds them.
        if (withHeader && !a(project.getName(), type.toString(), ExportOptions.VERSION, name, extra, author, "",
                context, out, "")) {
            return null;
        }
        // The nodes follow the header in the same buffer; a reader takes the header first.
        writeNodes(project, new ExportOptions().stream(out).format(name).type(type.toString())
                .handlePartContent(partContent).path(dir), progress);
        Path target = dir.resolve(type.resolveName(name, false));
        try {
            // Flushed before the bytes are taken, so nothing written stays in the stream.
            out.flush();
            // The existing file is checked only after the whole stream is built; with it and no
            // overwrite, nothing is written.
            if (Files.exists(target) && !overwrite) {
                Log.logger.error(target + " exists");
                return null;
            }
            Files.write(target, bytes.toByteArray());
            // Returns the same bytes that went into the file.
            return bytes.toByteArray();
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

    /**
     * The project as a scene graph stream, as {@link #build} writes it, but only in memory.
     *
     * @param compressed whether the stream is gzip-compressed
     * @return the bytes of the stream, or null where it cannot be written
     */
    public static byte[] serialize(Action2 project, boolean withHeader, boolean partContent, boolean compressed,
            String sessionId, String name) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed when the try ends, before toByteArray below; with gzip this writes
        // the trailer, so reading the bytes inside the try would give a cut-off stream.
        try (DataOutputStream out = new DataOutputStream(compressed ? new GZIPOutputStream(bytes) : bytes)) {
            if (withHeader && !a(project.getName(), "", ExportOptions.VERSION, name, null, "", "", null, out,
                    sessionId)) {
                return null;
            }
            writeNodes(project, new ExportOptions().stream(out).format(name).handlePartContent(partContent), null);
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return null;
        }
        return bytes.toByteArray();
    }

    /** Writes the record of the project and of each group and element under it. */
    private static void writeNodes(Action2 project, ExportOptions options, BiConsumer<Float, String> progress) {
        List<Element2> nodes = new ArrayList<>();
        // The project itself comes first where it is an element, then the nodes that visitNodes
        // gives.
        if (project instanceof Element2 node) {
            nodes.add(node);
        }
        if (project instanceof BaseState state) {
            state.visitNodes(nodes::add);
        }
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).write(options);
            if (progress != null) {
                // The fraction counts written nodes: with 4 nodes it goes 0.25, 0.5, 0.75, 1.0.
                progress.accept((float) (i + 1) / nodes.size(), nodes.get(i).getName());
            }
        }
    }

    /** Writes the element tables of the project into {@code dir}, as {@link #unpack} does, or fails. */
    public static void writeTo(Action2 project, File dir) throws IOException {
        // Turns the false of unpack into an exception naming the project and folder.
        if (!unpack(project, dir)) {
            throw new IOException("cannot write the tables of " + project.getName() + " into " + dir);
        }
    }

    /**
     * Writes the element tables of the project into {@code dir}: for each group, a meta file of its elements' values
     * and a unit file of their details.
     *
     * @return whether every file was written
     */
    public static boolean unpack(Action2 project, File dir) {
        Map<String, List<Element3>> grouped = new LinkedHashMap<>();
        for (Element3 element : BaseState.flatten(project)) {
            BaseState group = element.getOwnerPoint();
            // Elements are grouped by their group's name, else their own; groups of the same name
            // share one list, and a null name becomes "null".
            String key = String.valueOf(group != null ? group.getName() : element.getName());
            grouped.computeIfAbsent(key, k -> new ArrayList<>()).add(element);
        }
        // An empty project counts as written, with no file made; the unit files are written only
        // where the meta files were.
        return grouped.isEmpty() || ReportWriter.writeAllLayersChecked(dir.toPath(), grouped)
                && ReportWriter.writeAllLayersExtra(dir.toPath(), grouped);
    }

    /**
     * Reads the header of a scene graph stream.
     *
     * @return the values of the header, or null where it cannot be read
     */
    public static Attributes2 read(DataInput input, ProgressListener options) {
        try {
            Attributes2 header = new Attributes2();
            // A zero or negative count gives an empty header.
            int count = input.readInt();
            for (int i = 0; i < count; i++) {
                header.put(input.readUTF(), input.readUTF());
            }
            return header;
        } catch (IOException e) {
            // The listener is used only on failure, but then it must not be null.
            options.error(Log.describe(e));
            return null;
        }
    }

    /** The point as a line value: its three coordinates, separated by commas. */
    public static String format(Tuple3f point) {
        // Float text of each coordinate, e.g. (1, 2.5, -3) gives "1.0,2.5,-3.0".
        return point.x + "," + point.y + "," + point.z;
    }

    /**
     * Reads a point that {@link #format} wrote.
     *
     * @param fallback the point to take where the text holds none, or null
     */
    public static Point32 parsePoint(String text, Object fallback) {
        // Splits on a comma, semicolon or blank with spaces around it: "1, 2;3" gives three
        // values; values after the third are ignored.
        String[] values = text == null ? new String[0] : text.trim().split("\\s*[,;\\s]\\s*");
        try {
            // Null or empty text, or fewer than three values, gets the fallback.
            if (values.length >= 3) {
                return new Point32(Double.parseDouble(values[0]), Double.parseDouble(values[1]),
                        Double.parseDouble(values[2]));
            }
        } catch (NumberFormatException e) {
            Log.logger.debug(Log.describe(e));
        }
        // The fallback is used only where it is a Point32; anything else gives null.
        return fallback instanceof Point32 ? (Point32) fallback : null;
    }
}
