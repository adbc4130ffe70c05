package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the visible, readable files of a folder that a {@link FileListComboBox} lists.
 */
class FileListFilter implements FileFilter {
    final FileListComboBox box;

    FileListFilter(FileListComboBox box) {
        this.box = box;
    }

    @Override
    public boolean accept(File file) {
        // Folders are left out, as are files that can't be read.
        return file.isFile() && file.canRead() && !file.isHidden();
    }
}
