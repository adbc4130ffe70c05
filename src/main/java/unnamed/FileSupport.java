package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Creates and empties the folders that builds write their diagnostic files to; a null folder is left alone.
 */
public final class FileSupport {

    private FileSupport() {
    }

    public static void createDirectories(Path folder) {
        if (folder == null) {
            return;
        }
        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            Log.logger.warn(folder + ": " + e.getMessage());
        }
    }

    /** Deletes what the folder holds, and the folder itself unless it is to be kept. */
    public static void cleanDirectory(Path folder, boolean deleteFolder) {
        if (folder == null || !Files.isDirectory(folder)) {
            return;
        }
        // Closing the walk in the try releases the directory handles it holds open.
        try (Stream<Path> paths = Files.walk(folder)) {
            // Reverse order puts each path after its children, so a folder is emptied before it is
            // deleted.
            for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                if (deleteFolder || !path.equals(folder)) {
                    Files.delete(path);
                }
            }
        } catch (IOException e) {
            // The first failed delete stops the walk and is only logged, so part of the folder may
            // remain.
            Log.logger.warn(folder + ": " + e.getMessage());
        }
    }
}
