/*
 * Lets the user pick one document file and load it into the window's controller. The chooser shows
 * only `MainWindow2.documentFilter`. The chosen file is opened as a stream, wrapped in a
 * `CacheReader` and passed to `loadArchive`, and a fixed layout is then applied, but only when the
 * frame has a content panel. Any failure is logged rather than thrown, and the frame is made
 * visible again after an approved choice. A static initializer fills the `STRINGS` table that
 * supplies the dialog texts, the notification text and the log prefix.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class OpenFileAction2 extends AbstractAction
    {
    /**
     * Window whose controller gets the loaded archive and whose `contentPanel`, `loaded` and
     * visibility are read or set here.
     */
    final MainWindow2 frame;

    /**
     * Used only as the owner of the chooser dialog.
     */
    private final MainWindow2 parent;

    OpenFileAction2(MainWindow2 frame, String name, MainWindow2 parent)
        {
        super(name);
        this.frame = frame;
        this.parent = parent;
        }

    @Override
    public void actionPerformed(ActionEvent ev)
        {
        String startupDirectory = Session.getMarker();
        final ImportState importState = SelectionManager.getCurrentSite();

        final FileChooserDialog fc = new FileChooserDialog();
        fc.setDialogTitle(Messages.format(STRINGS[1], new Object[0]));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainWindow2.documentFilter);
        fc.setFileFilter(MainWindow2.documentFilter);
        // `showDialog` blocks until the dialog closes; on cancel or error nothing is read and the
        // frame's visibility is left as it was.
        final int returnVal = fc.showDialog(parent, Messages.format(STRINGS[0], new Object[0]));
        if (returnVal == JFileChooser.APPROVE_OPTION)
            {
            final File aFile = fc.getSelectedFile();
            final String filePath = aFile.getAbsolutePath();
            // The stream is closed when this block exits, so `loadArchive` must finish reading
            // through the wrapping reader inside it.
            try (final FileInputStream binin = new FileInputStream(filePath))
                {
                // The reader is not closed on its own; closing `binin` through try-with-resources
                // ends it.
                @SuppressWarnings("resource")
                final CacheReader w = new CacheReader(binin);
                // With no content panel the file is still opened and wrapped, but nothing is
                // loaded or laid out.
                if (frame.contentPanel != null)
                    {
                    final NotificationButton n = NotificationButton.getInstance();
                    // The notification is shown before loading starts, so it appears even if the
                    // load then throws.
                    n.showPopupFor(n.addNewItem(STRINGS[2]));
                    frame.loaded = frame.controller.loadArchive(w, null);
                    // The layout runs only after a load that did not throw, with the same fixed
                    // constants every time.
                    frame.controller.applyLayout(LayoutConstants.ORIGIN_X, LayoutConstants.ORIGIN_Y,
                                                 LayoutConstants.SCALE, LayoutConstants.GAP_X,
                                                 LayoutConstants.GAP_Y, LayoutConstants.MARGIN);
                    }
                }
            catch (final Exception ex)
                {
                // Open, read and layout failures all end here; the error is logged with the
                // `STRINGS[3]` prefix and is not rethrown.
                Log.logger.error(new StringBuilder(STRINGS[3]).append(Log.describe(ex)).toString());
                }
            // Runs after both a successful load and a logged failure.
            frame.setVisible(true);
            }
        }

    /**
     * Filled once by the static initializer; this class reads indexes 0 to 3.
     */
    private static final String[] STRINGS;
    static
        {
        // decodes the class's string table from two encoded blocks
        String[] tmp = new String[4];
        int ixTmp = 0;
        String priv = "";
        int privCount = priv.length();
        int len = 27;
        int key = 28;
        int privIndex = -1;
        boolean lastBlock = false;
        // Each pass produces one string; the loop ends only after the second block's last segment.
        while (true)
            {
            // The pre-increment skips the length character, so a segment starts just after it; the
            // first block starts at index 0.
            privIndex++;
            char[] ch = priv.substring(privIndex, privIndex + len).toCharArray();
            int k = 0;
            do
                {
                int mask;
                switch (k % 7)
                    {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 76;
                        break;
                    }
                // Each character is XORed with the current block key combined with a mask that
                // repeats every 7 positions.
                ch[k] = (char) (ch[k] ^ (key ^ mask));
                k++;
                }
            while (k < ch.length);
            tmp[ixTmp++] = new String(ch).intern();
            // Example: a first segment of length 27 covers indexes 0 to 26, `privIndex` becomes
            // 27, and the character there gives the next length.
            if ((privIndex += len) < privCount)
                {
                len = priv.charAt(privIndex);
                continue;
                }
            // All segments of both blocks must fit in the four-slot array.
            if (lastBlock)
                {
                STRINGS = tmp;
                break;
                }
            // The second block restarts the index and uses its own first length and key.
            priv = "";
            privCount = priv.length();
            len = 70;
            key = 119;
            privIndex = -1;
            lastBlock = true;
            }
        }

    }
