/*
 * On each click, opens with the desktop the folder of the path that the locator lookup holds at
 * that moment, or the path itself where it is a directory; a failure to open becomes the report's
 * message.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

/**
 * Opens the folder of the imported file when its path is clicked in a {@link ReportFrame}.
 */
public class PathClickHandler extends MouseAdapter {
    private final ReportFrame report;
    private final LocatorLookup locatorLookup;

    public PathClickHandler(ReportFrame report, LocatorLookup locatorLookup) {
        this.report = report;
        this.locatorLookup = locatorLookup;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        final File file = locatorLookup.getPath().toFile();
        // A path that is not an existing directory falls back to its parent, and a bare name with
        // no parent ends the click here.
        final File folder = file.isDirectory() ? file : file.getParentFile();
        if (folder == null || !Desktop.isDesktopSupported()) {
            return;
        }
        try {
            Desktop.getDesktop().open(folder);
        } catch (IOException ex) {
            report.setMessage(ex.getMessage());
        }
    }
}
