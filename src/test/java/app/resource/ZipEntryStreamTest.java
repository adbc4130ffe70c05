/*
 * Tests a stream over one zip entry: it reads the entry's bytes, closing the stream closes the zip
 * file it was given, and a path with no matching entry fails at construction with
 * FileNotFoundException.
 */
package app.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipEntryStreamTest {

    /**
     * Writes pack.zip in dir with a single entry; closing the zip stream at the end of the try
     * block writes the central directory, so ZipFile can open the file.
     */
    private static Path zipWith(Path dir, String name, byte[] data) throws IOException {
        Path zip = dir.resolve("pack.zip");
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zout = new ZipOutputStream(out)) {
            zout.putNextEntry(new ZipEntry(name));
            zout.write(data);
            zout.closeEntry();
        }
        return zip;
    }

    @Test
    void streamReadsTheEntryAndClosesTheZipWhenClosed(@TempDir Path dir) throws IOException {
        byte[] data = {7, 8, 9};
        ZipFile zip = new ZipFile(zipWith(dir, "models/part.stl", data).toFile());
        // The path has a leading slash and the entry name does not, yet the stream still finds the
        // entry.
        try (ZipEntryStream in = new ZipEntryStream(Paths.get("/models/part.stl"), zip)) {
            assertArrayEquals(data, in.readAllBytes());
        }
        // ZipFile throws IllegalStateException once it is closed, which shows that closing the
        // stream closed the zip.
        assertThrows(IllegalStateException.class, () -> zip.getEntry("models/part.stl"));
    }

    @Test
    void missingEntryIsReportedAsNotFound(@TempDir Path dir) throws IOException {
        try (ZipFile zip = new ZipFile(zipWith(dir, "a.txt", new byte[] {1}).toFile())) {
            assertThrows(FileNotFoundException.class, () -> new ZipEntryStream(Paths.get("b.txt"), zip));
        }
    }
}
