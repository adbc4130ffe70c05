/*
 * Checks that FilteredFileCollector and FileCollectingVisitor, walked over a folder with
 * Files.walkFileTree, each gather exactly the two files of the tree. One file sits at the top and
 * one in a subfolder, and neither the subfolders nor the empty folder may be gathered.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCollectorsTest {

    /**
     * Builds scans/empty, top.txt and scans/a.e57 under dir and returns only the two files, which
     * are what a collector must find.
     */
    private static Set<File> makeTree(Path dir) throws IOException {
        Files.createDirectories(dir.resolve("scans/empty"));
        return Set.of(Files.write(dir.resolve("top.txt"), new byte[] {1}).toFile(),
                Files.write(dir.resolve("scans/a.e57"), new byte[] {2}).toFile());
    }

    @Test
    void filteredCollectorGathersTheFilesOfAllSubfoldersButNoFolders(@TempDir Path dir) throws IOException {
        Set<File> expected = makeTree(dir);
        List<File> found = new ArrayList<>();
        Files.walkFileTree(dir, new FilteredFileCollector(found));
        // The size check catches duplicates, which the set comparison on the next line would hide.
        assertEquals(2, found.size());
        assertEquals(expected, Set.copyOf(found));
    }

    @Test
    void collectingVisitorGathersTheFilesOfAllSubfoldersButNoFolders(@TempDir Path dir) throws IOException {
        Set<File> expected = makeTree(dir);
        List<File> found = new ArrayList<>();
        Files.walkFileTree(dir, new FileCollectingVisitor(found));
        assertEquals(2, found.size());
        assertEquals(expected, Set.copyOf(found));
    }
}
