package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of a file dialog: whether the user approved it, and the files chosen.
 */
public class FileChooserResult {
    private final boolean approved;
    private final List<File> files;

    public FileChooserResult(boolean approved, List<File> files) {
        this.approved = approved;
        // The list is copied, so the caller's later changes don't show here; a null list throws.
        this.files = new ArrayList<>(files);
    }

    public boolean isApproved() {
        return approved;
    }

    /** Returns the first file chosen, or {@code null} when none is. */
    public File getFile() {
        return files.isEmpty() ? null : files.get(0);
    }

    public List<File> getFiles() {
        // This is the held list itself; changes made to it change what getFile returns.
        return files;
    }
}
