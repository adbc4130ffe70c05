package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Checks on files and zip entries.
 */
public final class Diagnostics {

    private static int[] flags;

    private Diagnostics() {
    }

    /**
     * @return the diagnostic flags, or null when none are set
     */
    public static int[] getFlags() {
        return flags;
    }

    /**
     * Finds the entry of a path in a zip file.
     * @return the entry, or null if the zip has none at that path
     */
    public static ZipEntry findEntry(Path path, ZipFile zip) {
        // Entry names use forward slashes and no leading slash. For example, \a\b.txt becomes
        // a/b.txt.
        String name = path.toString().replace('\\', '/');
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return zip.getEntry(name);
    }

    /**
     * Gets the entry of a path in a zip file.
     * @throws FileNotFoundException if the zip has no entry at that path
     */
    public static ZipEntry entryFor(Path path, ZipFile zip) throws IOException {
        ZipEntry entry = findEntry(path, zip);
        if (entry == null) {
            // The message names the zip and the path as zip!path.
            throw new FileNotFoundException(zip.getName() + "!" + path);
        }
        return entry;
    }

    /**
     * @return true if the path names a readable regular file
     * @throws IOException if the file does not exist
     */
    public static boolean isValidFile(String path) throws IOException {
        // toRealPath throws for a missing file instead of returning false, and it resolves links
        // before the checks.
        Path real = Paths.get(path).toRealPath();
        return Files.isRegularFile(real) && Files.isReadable(real);
    }

    /**
     * Packs the folder {@code dir} into the report named as {@code dir} with the extension (the header first, then
     * the folder's files as a zip), then verifies that the report exists and, when asked, that it starts with the
     * header.
     * @return true if the report can be moved
     */
    public static Boolean verify(Path dir, String header, FileExtension ext, boolean checkHeader) throws IOException {
        // The string of ext is appended to the folder name as it is, with no dot added.
        Path report = Paths.get(dir.toString() + ext);
        // Packs only when the folder exists. Otherwise a report that is already there is checked
        // as it is.
        if (Files.isDirectory(dir)) {
            // A report that already exists is overwritten.
            pack(dir, header, report);
        }
        if (!Files.isRegularFile(report)) {
            return false;
        }
        // With no header to compare, existence alone decides the answer.
        if (!checkHeader || header == null || header.isEmpty()) {
            return true;
        }
        byte[] expected = header.getBytes(StandardCharsets.UTF_8);
        try (InputStream in = Files.newInputStream(report)) {
            // For a file shorter than the header, readNBytes returns fewer bytes and the
            // comparison is false.
            return Arrays.equals(expected, in.readNBytes(expected.length));
        }
    }

    private static void pack(Path dir, String header, Path report) throws IOException {
        List<Path> files;
        // The walk holds directory handles open, so it is closed before the report is written.
        try (Stream<Path> walk = Files.walk(dir)) {
            // Only regular files become entries. Folders get none, so empty folders are not
            // packed.
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        try (OutputStream out = Files.newOutputStream(report)) {
            if (header != null) {
                out.write(header.getBytes(StandardCharsets.UTF_8));
            }
            // The zip is written after the header bytes in the same stream. It is not closed
            // itself, because the try closes out.
            ZipOutputStream zip = new ZipOutputStream(out);
            for (Path file : files) {
                // Entry names are relative to dir and use forward slashes.
                zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
            // finish writes the end of the zip without closing out.
            zip.finish();
        }
    }
}
