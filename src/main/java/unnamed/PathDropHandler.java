/*
 * Reduces a file drop to a single path: only the first file counts, and only if it exists, its
 * absolute path going to handlePath.
 */
package unnamed;

import java.io.File;

public interface PathDropHandler extends FileDropHandler {
    @Override
    default void handleFiles(File[] files) {
        // An empty array returns here, before files[0] could throw.
        if(files.length <= 0) {
            return;
        }

        File file = files[0];
        if(!file.exists()) {
            return;
        }

        String path = file.getAbsolutePath();

        handlePath(path);
    }

    void handlePath(String path);
}
