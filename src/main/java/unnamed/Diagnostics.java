package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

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
            throw new FileNotFoundException(zip.getName() + "!" + path);
        }
        return entry;
    }

    /**
     * @return true if the path names a readable regular file
     * @throws IOException if the file does not exist
     */
    public static boolean isValidFile(String path) throws IOException {
        Path real = Paths.get(path).toRealPath();
        return Files.isRegularFile(real) && Files.isReadable(real);
    }

    /**
     * Verifies that the report written as {@code dir} with the extension exists
     * and, when asked, that it starts with the header.
     * @return true if the report can be moved
     */
    public static Boolean verify(Path dir, String header, FileExtension ext, boolean checkHeader) throws IOException {
        Path report = Paths.get(dir.toString() + ext);
        if (!Files.isRegularFile(report)) {
            return false;
        }
        if (!checkHeader || header == null || header.isEmpty()) {
            return true;
        }
        byte[] expected = header.getBytes(StandardCharsets.UTF_8);
        try (InputStream in = Files.newInputStream(report)) {
            return Arrays.equals(expected, in.readNBytes(expected.length));
        }
    }
}
