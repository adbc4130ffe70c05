/*
 * Mouse listener for the settings panel's bookings table: a qualifying press reads the selected
 * row and column, finds the booking keyed by column 0, and acts by column. Column 0 confirms and
 * deletes, column 2 opens a window where the shared secondary combo picks a linked task, column 3
 * opens a window from the booking's fields, column 4 shows a details dialog, and columns 7 and 8
 * edit the start or end time through the panel's pickers and then rewrite columns 6 to 8. Dialog
 * texts come from a table built once in the static initializer, and the helper listeners reach the
 * panel through frameOf.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

class MouseHandler2 implements MouseListener {

    /**
     * Settings panel whose table, model, store, combos and pickers every branch reads and changes.
     */
    final ModuleSettingsPanel frame;

    /**
     * Fourteen entries, indexed directly by the dialogs below.
     */
    private static final String strings[];

    // decodes the packed string table: two parts, each a run of length-prefixed chunks
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk; every later chunk length is read from the data itself.
        char chunkLength = '\u0019';
        int pos = -1;
        int key = 91;
        boolean secondPart = false;
        while (true) {
            // pos starts at -1, so the pre-increment makes the first chunk begin at 0; later it
            // steps past the length character that sits in front of each chunk.
            char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                // Each character is XORed with the part's key combined with one of seven masks,
                // chosen by its position modulo 7.
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, pos points at the character that holds the next chunk's length.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (!secondPart) {
                data = "";
                dataLength = data.length();
                chunkLength = '\u0013';
                pos = -1;
                key = 89;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    MouseHandler2(ModuleSettingsPanel frame) {
        this.frame = frame;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        new geometry.IntPoint(e.getX(), e.getY());
        String sharedTitle = EntryFrame.getSharedTitle();

        // Button 1 is MouseEvent.BUTTON1 and 3 is BUTTON3. A button-3 press goes on whatever the
        // shared title is, and any other button returns at once.
        switch (e.getButton()) {
            case 1:
                // left clicks are ignored while a shared title is present
                if (sharedTitle != null) {
                    return;
                }
                break;
            case 3:
                break;
            default:
                return;
        }

        // Works on the table's current selection, not on the pressed coordinates.
        int selectedRow = this.frame.table.getSelectedRow();
        int selectedColumn = this.frame.table.getSelectedColumn();
        // Column 0 holds the booking key. findBooking may give null, and the column 0 branch
        // returns in that case.
        String key = (String) this.frame.tableModel.getValueAt(selectedRow, 0);
        Booking booking = this.frame.store.findBooking(key);

        // Columns 1, 5, 6 and any others fall through and do nothing.
        if (selectedColumn == 0) {
            if (booking == null) {
                return;
            }
            // Option type 0 is YES_NO_OPTION and 0 is YES_OPTION, so "No" or closing the dialog
            // leaves the row and the booking as they are.
            int showConfirmDialog = JOptionPane.showConfirmDialog(this.frame, MouseHandler2.strings[4], MouseHandler2.strings[13], 0);
            if (showConfirmDialog != 0) {
                return;
            }
            // The table row goes first, then the booking leaves the store's list, so both stay in
            // step.
            this.frame.tableModel.removeRow(selectedRow);
            this.frame.store.getBookings().remove(booking);
        } else if (selectedColumn == 2) {
            this.frame.secondaryCombo.addActionListener(new ActionHandlerOuter(this));
            // Preselects the current link so the window opens showing it.
            if (booking.linkedItem != null) {
                this.frame.secondaryCombo.setSelectedItem(booking.linkedItem.getTitle());
            }
            // This local JFrame shadows the name; this.frame still means the settings panel.
            JFrame frame = new JFrame(MouseHandler2.strings[10]);
            // 2 is DISPOSE_ON_CLOSE, so closing with the title bar releases the window.
            frame.setDefaultCloseOperation(2);
            frame.getContentPane().setLayout(new MigLayout("", MouseHandler2.strings[11], MouseHandler2.strings[6]));
            // A Swing component has only one parent, so adding the panel's combo here takes it out
            // of any container it was in before.
            frame.getContentPane().add(this.frame.secondaryCombo, MouseHandler2.strings[9]);
            frame.setVisible(true);
            JButton optionsButton = new JButton(MouseHandler2.strings[2]);
            // Gets the booking, its row and this window so it can write column 2 and hide the
            // window.
            optionsButton.addActionListener(new ItemSelectHandler(this, booking, selectedRow, frame));
            frame.getContentPane().add(optionsButton, MouseHandler2.strings[0]);
            JButton cancelButton = new JButton(MouseHandler2.strings[7]);
            cancelButton.addActionListener(new DialogCloseHandler(this, frame));
            frame.getContentPane().add(cancelButton, MouseHandler2.strings[5]);
            frame.pack();
        } else if (selectedColumn == 3) {
            // Column 3 passes six of the booking's field values on to openWindow.
            BookingFields sourceItem = booking.getFields();
            this.frame.openWindow(sourceItem.resource.value, sourceItem.links.value, sourceItem.assignments.value,
                    sourceItem.reapply.value, sourceItem.autoPatch.value, sourceItem.directSlot.value);
        } else if (selectedColumn == 4) {
            EntryFrame detailsDialog = new DetailDialog(this, MouseHandler2.strings[8], this.frame.context, this.frame.store);
            // EtchedBorder type 1 is LOWERED, and the title uses justification 2 (CENTER) and
            // position 2 (TOP).
            detailsDialog.optionsPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), MouseHandler2.strings[3], 2, 2, null, null));
            // The list panel is removed before buildUi, so the built dialog does not show it.
            detailsDialog.groupPanel.remove(detailsDialog.listPanel);
            detailsDialog.buildUi();
            detailsDialog.setVisible(true);
        } else if (selectedColumn == 7) {
            // Seeds the picker by changing the Date object it returns, shows the picker, then
            // reads its date back into the booking.
            this.frame.startPicker.getDate().setTime(booking.getStartTime());
            this.frame.startPicker.setVisible(true);
            booking.setStartTime(this.frame.startPicker.getDate().getTime());
            // Columns 6 to 8 are refreshed from the booking after the change: amount, start and
            // end.
            this.frame.tableModel.setValueAt(CacheFormat.format(booking.getAmount()), selectedRow, 6);
            this.frame.tableModel.setValueAt(DateTimes.formatDate(new Date(booking.getStartTime()), MouseHandler2.strings[1]), selectedRow, 7);
            this.frame.tableModel.setValueAt(DateTimes.formatDate(new Date(booking.getEndTime()), MouseHandler2.strings[12]), selectedRow, 8);
        } else if (selectedColumn == 8) {
            this.frame.endPicker.getDate().setTime(booking.getEndTime());
            this.frame.endPicker.setVisible(true);
            booking.setEndTime(this.frame.endPicker.getDate().getTime());
            this.frame.tableModel.setValueAt(CacheFormat.format(booking.getAmount()), selectedRow, 6);
            this.frame.tableModel.setValueAt(DateTimes.formatDate(new Date(booking.getStartTime()), MouseHandler2.strings[12]), selectedRow, 7);
            this.frame.tableModel.setValueAt(DateTimes.formatDate(new Date(booking.getEndTime()), MouseHandler2.strings[12]), selectedRow, 8);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    /**
     * Static accessor the helper listeners use to reach the panel.
     */
    static ModuleSettingsPanel frameOf(MouseHandler2 handler) {
        return handler.frame;
    }
}
