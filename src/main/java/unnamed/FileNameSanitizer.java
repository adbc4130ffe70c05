package unnamed;

import java.io.File;

/**
 * Tells which files of a watched folder are to be handled: named files, neither hidden nor left by an editor.
 */
public final class FileNameSanitizer {
    public static final FileNameSanitizer INSTANCE = new FileNameSanitizer();

    private FileNameSanitizer() {
    }

    public boolean isValid(File file) {
        if (file == null) {
            return false;
        }
        String name = file.getName();
        // For example ".gitignore", "~lock", "notes.txt~" and "data.tmp" are refused; so is a null
        // file.
        return !name.isEmpty() && !name.startsWith(".") && !name.startsWith("~") && !name.endsWith("~")
                && !name.endsWith(".tmp");
    }
}
