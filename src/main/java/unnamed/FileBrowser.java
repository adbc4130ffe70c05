package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

/** Shows a folder in the system's file browser. */
public final class FileBrowser {

    private FileBrowser() {
    }

    public static void open(Path folder) {
        // A null path is ignored; openFolder itself needs a non-null folder.
        if (folder != null) {
            openFolder(folder.toFile());
        }
    }

    /** Shows the folder; one that doesn't exist, or a system without a file browser, is only noted in the log. */
    public static void openFolder(File folder) {
        // The order matters: getDesktop throws where the desktop is unsupported, so
        // isDesktopSupported must be checked before it.
        if (!folder.isDirectory() || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Log.logger.warn("cannot open " + folder);
            return;
        }
        try {
            Desktop.getDesktop().open(folder);
        } catch (IOException e) {
            Log.logger.error(e.getMessage(), e);
        }
    }
}
