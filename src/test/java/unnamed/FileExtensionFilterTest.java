/*
 * Checks FileExtensionFilter. It accepts folders, and files whose extension matches a listed one
 * ignoring case. It rejects null and names without both a base name and an extension, and it
 * accepts every file when built with a null extension list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileExtensionFilterTest {

    @Test
    void chooserFilterShowsFoldersAndFilesOfTheListedExtensions(@TempDir Path dir) {
        FileExtensionFilter filter = new FileExtensionFilter("Models", "stl", "obj");
        assertTrue(filter.accept(new File("part.stl")));
        assertTrue(filter.accept(new File("PART.OBJ")));
        assertFalse(filter.accept(new File("part.dxf")));
        assertTrue(filter.accept(dir.toFile()));
    }

    @Test
    void namesWithoutARealExtensionAreRejected() {
        FileExtensionFilter filter = new FileExtensionFilter("Models", "stl");
        // ".stl" has nothing before the dot, "part." has nothing after it and "stl" has no dot at
        // all, so none of them counts as an stl file.
        assertFalse(filter.accept(new File(".stl")));
        assertFalse(filter.accept(new File("part.")));
        assertFalse(filter.accept(new File("stl")));
        assertFalse(filter.accept(null));
    }

    @Test
    void filterWithoutExtensionsAcceptsEveryFile() {
        FileExtensionFilter filter = new FileExtensionFilter("All", (String[]) null);
        assertTrue(filter.accept(new File("part.dxf")));
        assertTrue(filter.accept(new File("noextension")));
    }
}
