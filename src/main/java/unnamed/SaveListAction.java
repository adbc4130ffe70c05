/*
 * Writes the controller's item list to a file chosen by the user, in either the text or the
 * spreadsheet format. The chooser offers only the two filters from `MainWindow2`, with text
 * selected first. The selected filter decides which extension is appended to the path.
 * `CacheWriter` writes a list header, and then each `Item4` writes itself in the list's iteration
 * order. A notification appears only after every item has been written; errors are logged, and the
 * frame is made visible after an approved choice.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SaveListAction extends AbstractAction
    {
    /**
     * Supplies the controller whose list is saved and is made visible at the end.
     */
    final MainWindow2 frame;

    /**
     * Used only as the owner of the chooser dialog.
     */
    private final MainWindow2 parent;

    SaveListAction(MainWindow2 frame, String name, MainWindow2 parent)
        {
        super(name);
        this.frame = frame;
        this.parent = parent;
        }

    @Override
    public void actionPerformed(ActionEvent ev)
        {
        final FileChooserDialog fc = new FileChooserDialog();
        fc.setDialogTitle(Messages.format(STRINGS[5], new Object[0]));
        String startupDirectory = Session.getMarker();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);

        fc.addChoosableFileFilter(MainWindow2.textFilter);
        fc.addChoosableFileFilter(MainWindow2.spreadsheetFilter);
        fc.setFileFilter(MainWindow2.textFilter);
        // On cancel nothing is written and the frame's visibility is unchanged.
        final int returnVal = fc.showDialog(parent, Messages.format(STRINGS[1], new Object[0]));
        if (returnVal == JFileChooser.APPROVE_OPTION)
            {
            String filePath = ""+fc.getSelectedFile().getAbsolutePath();
            
            // `STRINGS[2]` is the default extension; the description check below switches to
            // `STRINGS[3]` when the selected filter's description equals `STRINGS[6]`.
            String extension = STRINGS[2];
            if (fc.getFileFilter().getDescription().equals(STRINGS[6]))
                {
                extension = STRINGS[3];
                }
            // The extension is appended unconditionally, without looking at the name already
            // typed.
            filePath += extension;
            // This opens or truncates the target before any data is written, so a failure partway
            // leaves a partial file.
            try (final FileOutputStream fileout = new FileOutputStream(filePath))
                {
                final DataOutputStream dataout = new DataOutputStream(fileout);

                // The header goes first so that it comes before every item record.
                CacheWriter.writeListHeader(dataout);
                final Iterator<Item4> e = frame.controller.getList().getItems().iterator();
                boolean b = true;
                // The flag loop runs until the iterator is empty; an empty list yields a
                // header-only file and still shows the notification.
                while (b)
                    {
                    if (!e.hasNext())
                        {
                        // Flush and close happen here on success; closing the data stream also
                        // closes `fileout`, and the try-with-resources close that follows has no
                        // further effect.
                        dataout.flush();
                        dataout.close();
                        final NotificationButton n = NotificationButton.getInstance();
                        // Reached only after every item has been written, so an exception partway
                        // shows no notification.
                        n.showPopupFor(n.addNewItem(STRINGS[4]));
                        b = false;
                        continue; // already done, so just avoid extra iteration
                        }
                    final Item4 i = e.next();
                    // Each item encodes itself onto the shared stream, so the file order follows
                    // the list's iterator.
                    i.write(dataout);

                    }
                }
            catch (final Exception ex)
                {
                // Any I/O or item write error is logged with the `STRINGS[0]` prefix and
                // swallowed.
                Log.logger.error(new StringBuilder(STRINGS[0]).append(Log.describe(ex))
                                                              .toString());
                }
            // Runs on success and after a logged failure alike.
            frame.setVisible(true);
            }
        }

    /**
     * Filled once by the static initializer; this class reads indexes 0 to 6.
     */
    private static final String[] STRINGS;
    static
        {
        // decodes the class's string table from two encoded blocks
        String[] tmp = new String[7];
        int ixTmp = 0;
        String priv = "";
        int privCount = priv.length();
        int len = 30;
        int key = 20;
        int privIndex = -1;
        boolean lastBlock = false;
        // One string is produced per pass, across two blocks with their own starting lengths (30,
        // then 34) and keys (20, then 10).
        while (true)
            {
            privIndex++;
            // The segment begins one past the length character, since `privIndex` was just
            // incremented.
            char[] ch = priv.substring(privIndex, privIndex + len).toCharArray();
            int k = 0;
            do
                {
                int mask;
                switch (k % 7)
                    {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 3;
                        break;
                    }
                // Each position k is XORed with the key combined with the mask chosen by k mod 7.
                ch[k] = (char) (ch[k] ^ (key ^ mask));
                k++;
                }
            while (k < ch.length);
            tmp[ixTmp++] = new String(ch).intern();
            // While characters remain, the one at the new index sets the next segment's length;
            // otherwise the block ends.
            if ((privIndex += len) < privCount)
                {
                len = priv.charAt(privIndex);
                continue;
                }
            if (lastBlock)
                {
                STRINGS = tmp;
                break;
                }
            // The second block starts over at index 0 after the pre-increment.
            priv = "";
            privCount = priv.length();
            len = 34;
            key = 10;
            privIndex = -1;
            lastBlock = true;
            }
        }

    }
