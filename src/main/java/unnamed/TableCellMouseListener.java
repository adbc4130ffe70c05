/*
 * Handles mouse presses on an ObjectTableFrame table by acting on the selected cell. Column 0
 * resolves the item whose id it holds and column 1 the ModelObject by name, and each is then
 * dispatched through a ClickContext with the pointer position. Column 2 opens a TrackTableFrame
 * for the named Material2. The left button goes on only when there is no pending value, and the
 * right button always goes on.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.IntPoint;

class TableCellMouseListener implements MouseListener {
    final ObjectTableFrame owner;

    TableCellMouseListener(ObjectTableFrame owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        IntPoint clicked = new IntPoint(evt.getX(), evt.getY());
        String pending = TrackTableFrame.getPendingArg();
        switch (evt.getButton()) {
            case MouseEvent.BUTTON1:
                if (pending != null) return;
                break;
            case MouseEvent.BUTTON3:
                break;
            default:
                return;
        }
        int selectedRow = owner.table.getSelectedRow();
        int selectedColumn = owner.table.getSelectedColumn();

        if (selectedColumn == 0) {
            int itemId = (Integer) owner.table.getValueAt(selectedRow, selectedColumn);
            // The integer id is turned into its decimal text, which is the key passed to the
            // session's findItem.
            Item5 folder = owner.session.findItem(new StringBuilder().append(itemId).toString());
            new ClickContext(owner.table, folder, (int) clicked.x, (int) clicked.y).dispatch();
            if (pending != null) return;
        }

        if (selectedColumn == 1) {
            String name = (String) owner.table.getValueAt(selectedRow, selectedColumn);
            ModelObject object = owner.objectsByName.get(name);
            new ClickContext(owner.table, object, (int) clicked.x, (int) clicked.y).dispatch();
            if (pending != null) return;
        }

        if (selectedColumn == 2) {
            String trackName = (String) owner.table.getValueAt(selectedRow, selectedColumn);
            Material2 track = owner.layersByName.get(trackName);
            // A new frame is created on every press in this column.
            new TrackTableFrame(owner.project, track).setVisible(true);
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
    }
}
