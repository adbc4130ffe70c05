/*
 * Handles mouse presses on an ItemDialog table. When the selected cell is in column 0, it looks up
 * the item named by that cell in the dialog's folder, asks for confirmation, and on yes removes
 * both the table row and the item from the dialog's item list. The left button goes on only while
 * EntryFrame's shared title is null, and the right button always goes on.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geometry.IntPoint;

class RowDeleteMouseListener implements MouseListener {
    final ItemDialog dialog;

    RowDeleteMouseListener(ItemDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        String pending = EntryFrame.getSharedTitle();
        new IntPoint(evt.getX(), evt.getY());
        switch (evt.getButton()) {
            case MouseEvent.BUTTON1:
                if (pending != null) return;
                break;
            case MouseEvent.BUTTON3:
                break;
            default:
                return;
        }
        int selectedRow = dialog.table.getSelectedRow();
        int selectedColumn = dialog.table.getSelectedColumn();
        if (selectedColumn == 0) {
            // The key and the item are read before the confirmation and the removal, since
            // removeRow discards the cell the key comes from.
            String itemKey = (String) dialog.tableModel.getValueAt(selectedRow, selectedColumn);
            Item5 targetItem = dialog.folder.findItem(itemKey);
            int choice = JOptionPane.showConfirmDialog(
                    dialog,
                    MESSAGES[0],
                    MESSAGES[1],
                    JOptionPane.YES_NO_OPTION
            );
            if (choice == JOptionPane.YES_OPTION) {
                // The model row and the list item are removed together. Answering no or closing
                // the prompt leaves both untouched.
                dialog.tableModel.removeRow(selectedRow);
                dialog.items.remove(targetItem);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }

    /**
     * Confirmation message and title for the delete prompt, filled by the static block below.
     */
    private static final String[] MESSAGES;

    // Строки хранятся зашифрованными и расшифровываются при загрузке класса.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first segment has length 34. Each later length is the code of the character after
        // the previous segment, which offset++ then skips.
        int segmentLength = 34;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                // Each character is XORed with 58 ^ mask, with the mask picked by index mod 7, so
                // index 7 reuses the mask of index 0.
                chars[index] = (char) (chars[index] ^ (58 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= dataLength) {
                break;
            }
            segmentLength = data.charAt(offset);
        }
        MESSAGES = decoded;
    }
}
