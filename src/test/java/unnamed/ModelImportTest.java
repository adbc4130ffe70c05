/*
 * Checks FileUtils2.prepare, which creates the missing folder of a work file and deletes an old
 * file at that path, returning true in both cases. It also checks that a SceneModel made from a
 * project offers the project's scan folders as its paths.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import scene.SceneModel;

class ModelImportTest {

    @TempDir
    Path folder;

    @Test
    void workFileIsMadeAFileInItsFolder() throws IOException {
        File work = folder.resolve("out").resolve("model.work").toFile();
        assertTrue(FileUtils2.prepare(work));
        assertTrue(work.getParentFile().isDirectory());
        assertFalse(work.exists());

        Files.writeString(work.toPath(), "old");
        assertTrue(FileUtils2.prepare(work));
        // An existing work file is removed, which leaves the path free for a new one.
        assertFalse(work.exists());
    }

    @Test
    void scanFoldersOfTheProjectAreOfferedToTheImageImport() throws IOException {
        Files.createDirectories(folder.resolve("input").resolve("north"));
        Files.writeString(folder.resolve("input").resolve("model.stl"), "solid");
        ProjectReader project = new ProjectReader("p", folder, false);
        SceneModel model = SceneModel.create(project, null, IconInfo.UHD, DimensionSpec._8K, "view", false);
        // Only the folder input/north is listed, relative to the project folder; model.stl, a file
        // beside it, is not.
        assertEquals(List.of(Path.of("input", "north")), model.getPaths());
    }
}
