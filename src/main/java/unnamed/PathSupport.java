package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

/**
 * Opens a file or folder with the desktop's own application when the component it listens to is clicked.
 */
public class PathSupport extends MouseAdapter {
    private final Path path;
    private final Component root;

    public PathSupport(Path path, Component root) {
        this.path = path;
        this.root = root;
    }

    /** Whether the desktop can open the given file. */
    public static boolean supports(Path file) {
        // A null or missing file gives false, so clicks on it do nothing and report nothing.
        return file != null && Files.exists(file) && Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Does nothing unless the desktop can open the path.
        if (!supports(path)) {
            return;
        }
        try {
            Desktop.getDesktop().open(path.toFile());
        } catch (IOException ex) {
            // Failures are both logged and shown to the user, with the path as the dialog's title.
            Log.logger.error(Log.describe(ex));
            JOptionPane.showMessageDialog(root, ex.getMessage(), path.toString(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
