/*
 * Confirms the linked-task window: it reads the name chosen in the panel's secondary combo, looks
 * the task up by name, stores it on the booking, writes its title into column 2 of the row the
 * window was opened for, and hides the window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class ItemSelectHandler implements ActionListener {

    final MouseHandler2 outer;

    private final Booking item;
    private final int row;
    private final JFrame dialog;

    ItemSelectHandler(MouseHandler2 outer, Booking item, int row, JFrame dialog) {
        this.outer = outer;
        this.item = item;
        this.row = row;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        event.getSource();
        String selected = (String) MouseHandler2.frameOf(outer).secondaryCombo.getSelectedItem();
        GanttTask selectedItem = MouseHandler2.frameOf(outer).itemsByName.get(selected);
        item.linkedItem = selectedItem;
        MouseHandler2.frameOf(outer).tableModel.setValueAt(item.linkedItem.getTitle(), row, 2);
        dialog.setVisible(false);
    }
}
