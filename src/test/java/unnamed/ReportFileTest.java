/*
 * Checks that Diagnostics.verify packs a staged folder into a report file beside it, with the
 * header text written before the zip data, and that FileUtils2.clean then removes the staged
 * folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportFileTest {

    @TempDir
    Path dir;

    @Test
    void stagedFolderIsPackedIntoTheReportBesideItHeaderFirst() throws Exception {
        Path staged = Files.createDirectories(dir.resolve("plant/parts"));
        Files.write(staged.resolve("valve.txt"), "gate".getBytes(StandardCharsets.UTF_8));
        String header = "name: plant\n";

        // The report is named after the folder plus the given extension, here plant.msz in the
        // same parent folder.
        assertTrue(Diagnostics.verify(dir.resolve("plant"), header, new FileExtension("msz"), true));
        Path report = dir.resolve("plant.msz");
        try (InputStream in = Files.newInputStream(report)) {
            // The first bytes are exactly the header; ZipFile still finds the entries after it,
            // with paths relative to the staged folder.
            assertArrayEquals(header.getBytes(StandardCharsets.UTF_8), in.readNBytes(header.length()));
        }
        try (ZipFile zip = new ZipFile(report.toFile()); InputStream in = zip.getInputStream(zip.getEntry("parts/valve.txt"))) {
            assertArrayEquals("gate".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
        }
        // then moveReport deletes the staged folder with this call
        FileUtils2.clean(dir.resolve("plant"), true);
        assertFalse(Files.exists(dir.resolve("plant")));
    }
}
