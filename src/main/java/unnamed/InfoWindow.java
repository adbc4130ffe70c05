package unnamed;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Window that lists the information of an element, one styled line (font, colour, icon, text) a row; it also
 * remembers the folder of the last successful export for the next save dialog.
 */
public class InfoWindow extends JFrame {
    private static final long serialVersionUID = 1L;

    /**
     * One folder for the whole program, set only by finish after a success.
     */
    private static Path lastDirectory;

    final WebContext session;
    final Element2 element;

    public InfoWindow(WebContext session, Element2 element) {
        this.session = session;
        this.element = element;
        setTitle(element.getDisplayName());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        DefaultListModel<Object> lines = new DefaultListModel<>();
        JList<Object> list = new JList<>(lines);
        // Each row is an array of font, colour, icon (none here) and text for
        // StyledListCellRenderer.
        lines.addElement(new Object[] { list.getFont().deriveFont(java.awt.Font.BOLD), list.getForeground(), null,
                element.getDisplayName() });
        list.setCellRenderer(new StyledListCellRenderer(this));
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        // Packed first so the window is centred on the screen at its final size.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * @return the folder to offer for an export of the project: that of the last successful export, else the home folder
     */
    public static Path resolveDirectory(ProjectReader project) {
        // The home folder until an export has succeeded.
        return lastDirectory != null ? lastDirectory : Paths.get(System.getProperty("user.home"));
    }

    /**
     * Ends an export to the file: remembers its folder when it succeeded, else logs the failure.
     */
    public static void finish(Path file, boolean success, String message, Throwable error) {
        if (success) {
            // Made absolute first, so a bare file name still has a folder.
            lastDirectory = file.toAbsolutePath().getParent();
            return;
        }
        // The message is joined to the file as it stands; without a message the file alone is
        // logged.
        Log.logger.error(message != null ? message + file : String.valueOf(file));
        if (error != null) {
            Log.logger.error(Log.stackTrace(error));
        }
    }
}
