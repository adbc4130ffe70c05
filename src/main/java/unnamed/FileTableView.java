/*
 * Shows the tree built by a TreeModel in a draggable tree table and reacts to GameListener row
 * events. Added, removed, selected, moved, sorted, filtered and updated events reload the table,
 * changed events repaint it unless the view is busy, and the remaining events are ignored. The
 * constructor records where the column named lookupKeys[1] sits. mousePressed maps the clicked
 * column of a TreeNode5 row to one of an Appointment's first two tasks or to the diagram of one of
 * its first two items, then dispatches a ClickContext for it.
 */
package unnamed;

import geometry.IntPoint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class FileTableView extends DragTreeTable implements GameListener, Toggleable, ActionListener {

    @Override
    public boolean isBusy() {
        return dirty;
    }

    @Override
    public void setBusy(boolean b) {
        dirty = b;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Forwards everything except tree and headerCfg to the inherited table, then records the
     * position of the column named lookupKeys[1]. A later duplicate overrides an earlier one, and
     * the field initializer keeps -1 when nothing matches.
     */
    public FileTableView(TreeModel tree, ColumnConfig columnCfg, String[] headerCfg, Attributes2 attrHeaderPanel, boolean customHeader, int hOffset, Attributes2 attrScrollBar, Attributes2 attrTable, ArrayList<Attributes2> attrHeaderCells, Attributes2 attrDoc) {

        super(columnCfg, attrHeaderPanel, customHeader, hOffset, attrScrollBar, attrTable, attrHeaderCells, attrDoc);

        String[] stringTable = Appointment.getStringTable();

        String[] columns = columnCfg.getColumnNames();
        if (columns != null) {
            // while no string table is set, the first column is read before the bound is checked
            for (int i = 0; (i == 0 && stringTable == null) || i < columns.length; i++) {
                if (columns[i].equals(lookupKeys[1])) {
                    index = i;
                }

            }
        }
        model = tree;
    }

    /**
     * Structural row events rebuild the table. Focus, hide, lock, expand and the other flag-style
     * events further down do nothing.
     */
    @Override
    public void onRowAdded(AttributeHolderA event) {
            reload();

    }

    @Override
    public void onRowChanged(AttributeHolderA event) {
        if (isBusy()) {
            return;
        }
        repaint();
    }

    @Override
    protected DocumentNode buildRoot() {
        return model.buildTree();
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }


    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }


    @Override
    public void onRowRemoved(AttributeHolderA event) {
            reload();
    }

    @Override
    public void onRowSelected( AttributeHolderA event) {
            reload();
    }

    @Override
    public void onRowFocused(AttributeHolderA event) {
    }

    @Override
    public void onRowMoved( AttributeHolderA event) {
            reload();

    }

    @Override
    public void onRowSorted(AttributeHolderA event) {
            reload();

    }

    @Override
    public void onRowFiltered(AttributeHolderA event) {
            reload();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The inherited handler runs before the row and column are read, and the click point is
        // taken from the event for the ClickContext.
        super.mousePressed(e);

        String[] stringTable = Appointment.getStringTable();

        final IntPoint p = new IntPoint(e.getX(), e.getY());
        int selectedRow = getSelectedRow();
        int selectedColumn = getSelectedColumn();

        // Button 3 goes on; button 1 goes on only while Appointment has no string table; any other
        // button returns before the row is looked up.
        switch (e.getButton()) {
            case 1:
                if (stringTable == null) {
                    break;
                }
                return;
            case 3:
                break;
            default:
                return;
        }

        TreePath selectedPath = getPathForRow(selectedRow);
        if (selectedPath == null) {
            return;
        }
        FlavorTransferable transferable = ((TableTreeNode)selectedPath.getLastPathComponent()).getTransferable();
        // Only TreeNode5 sources are handled, and the selected column decides the target: column 1
        // gives the first task, 2 the first item's diagram, 3 the second task and 4 the second
        // item's diagram.
        if (transferable.getSource() instanceof TreeNode5) {
            Appointment itemSet = ((TreeNode5)transferable.getSource()).getItem();
            if (selectedColumn == 1) {
                // Entries are cast without a check, so the task list must hold ItemLeaf values; a
                // null first task ends the handler.
                ItemLeaf task = (ItemLeaf) itemSet.getTasks().get(0);
                if (task == null) {
                    return;
                }
                (new ClickContext(e.getComponent(), task, (int) p.x, (int) p.y)).dispatch();
                // When a string table is set the handler returns right after dispatching;
                // otherwise the later column tests run but cannot match, since the column does not
                // change.
                if (stringTable != null) {
                    return;
                }
            }
            if (selectedColumn == 2) {
                // For item columns the ClickContext carries the item's diagram rather than the
                // ShapeMetadata itself.
                ShapeMetadata item = (ShapeMetadata) itemSet.getItems().get(0);
                if (item == null) {
                    return;
                }
                (new ClickContext(e.getComponent(), item.getDiagram(), (int) p.x, (int) p.y)).dispatch();
                if (stringTable != null) {
                    return;
                }
            }
            if (selectedColumn == 3) {
                ItemLeaf task = (ItemLeaf) itemSet.getTasks().get(1);
                if (task == null) {
                    return;
                }
                (new ClickContext(e.getComponent(), task, (int) p.x, (int) p.y)).dispatch();
                if (stringTable != null) {
                    return;
                }
            }
            // Column 4 is the last case, and a null second item dispatches nothing.
            if (selectedColumn == 4) {
                ShapeMetadata item = (ShapeMetadata) itemSet.getItems().get(1);
                if (item != null) {
                    (new ClickContext(e.getComponent(), item.getDiagram(), (int) p.x, (int) p.y)).dispatch();
                }
            }
        }
    }

    @Override
    public void onRowUpdated(AttributeHolderA event) {
            reload();
    }

    @Override
    public void onRowHidden(AttributeHolderA event) {
    }

    @Override
    public void onRowShown(AttributeHolderA event) {
    }

    @Override
    public void onRowLocked(AttributeHolderA event) {
    }


    @Override
    public void onRowUnlocked(AttributeHolderA event) {
    }

    @Override
    public void onRowExpanded(AttributeHolderA event) {
    }

    @Override
    public void onRowCollapsed(AttributeHolderA event) {
    }

    @Override
    public void onRowCleared(AttributeHolderA event) {
    }

    @Override
    public void onRowEdited(AttributeHolderA event) {
    }

    @Override
    public void onRowMarked(AttributeHolderA event) {
    }

    @Override
    public void onRowUnmarked(AttributeHolderA event) {
    }

    @Override
    public void onRowPinned(AttributeHolderA event) {
    }

    @Override
    public void onRowUnpinned(AttributeHolderA event) {
    }

    @Override
    public void onRowTagged(AttributeHolderA event) {
    }

    @Override
    public void onRowUntagged(AttributeHolderA event) {
    }

    private static final String defaultKey;
    private TreeModel model = null;
    private boolean dirty = false;
    /**
     * Stays -1 when the constructor finds no matching column.
     */
    private int index = -1;
    private static final String[] lookupKeys;

    static {
        // Unpacks the lookup keys: the first entry is 15 chars long, every later one is preceded by its
        // length char, and each char is XOR-masked by its position
        String packed = "";
        // Holds exactly two keys: lookupKeys[1] is the column name the constructor searches for,
        // and lookupKeys[0] becomes defaultKey.
        String[] keys = new String[2];
        int count = 0;
        int length = 15;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                // Uses the same unpacking as the other views, but the mask for each position is
                // combined with 24 and with this class's own mask table.
                chars[j] = (char) (chars[j] ^ (24 ^ mask(j)));
                j++;
            } while (j < chars.length);
            keys[count++] = new String(chars).intern();
            if ((pos += length) >= packed.length()) {
                break;
            }
            length = packed.charAt(pos);
        }
        lookupKeys = keys;
        defaultKey = lookupKeys[0];
    }

    /**
     * Maps a char position to one of seven values, repeating every seven positions.
     */
    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 34;
            case 1:
                return 117;
            case 2:
                return 78;
            case 3:
                return 99;
            case 4:
                return 72;
            case 5:
                return 118;
            default:
                return 79;
        }
    }

}
