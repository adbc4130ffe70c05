/*
 * Checks FileEntry's path handling through an anonymous subclass whose draw does nothing. getName
 * gives the last part of the path whether or not the file exists. getParentPath gives the absolute
 * folder with backslashes turned into forward slashes for an existing file, and null for a missing
 * one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.ClipShape;
import geometry.Point3;
import geometry.Point32;
import geometry.Point3f;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEntryTest {

    /**
     * FileEntry needs draw implemented, so the helper supplies an empty one to reach the path
     * methods.
     */
    private static FileEntry entry(String path) {
        return new FileEntry(path) {
            @Override
            public void draw(Graphics2D context, Point3f scale, Point3 screen, ClipShape clipGL, float mapAngleRadians,
                    float panX, AffineTransform transform, Point32 screenCoordinates) {
            }
        };
    }

    @Test
    void existingFileGetsItsFolderWithForwardSlashesAndAMissingOneNone(@TempDir Path dir) throws IOException {
        Path file = Files.write(dir.resolve("plan.dxf"), new byte[] {1});
        FileEntry existing = entry(file.toString());
        assertEquals("plan.dxf", existing.getName());
        assertEquals(dir.toFile().getAbsolutePath().replace('\\', '/'), existing.getParentPath());

        FileEntry missing = entry(dir.resolve("gone.dxf").toString());
        assertEquals("gone.dxf", missing.getName());
        assertNull(missing.getParentPath());
    }
}
