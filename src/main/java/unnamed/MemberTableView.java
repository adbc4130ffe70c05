/*
 * Shows the document built by a NodeTree in a draggable tree table, reloading on structural row
 * events and repainting on changes unless busy. open fills the model with one ItemRecord per order
 * of a CacheValue, all owned by one FieldDecl, then reloads the table and shows it. selectField
 * selects the rows whose TreeNode6 item has a given owner and switches to a named tab.
 * mousePressed dispatches a ClickContext for that owner when column 2 is clicked. Counters and
 * versions shared on ItemRecord decide which branches some of these loops and handlers take.
 */
package unnamed;

import geometry.IntPoint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreePath;

public class MemberTableView extends DragTreeTable implements GameListener, Toggleable, ActionListener {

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
     * Forwards everything except tree and headerCfg to the inherited table, and records the last
     * column named lookupKeys[2], or -1 when no column has that name.
     */
    public MemberTableView(NodeTree tree, ColumnConfig columnCfg, String[] headerCfg, Attributes2 attrHeaderPanel, boolean customHeader, int hOffset, Attributes2 attrScrollBar, Attributes2 attrTable, ArrayList<Attributes2> attrHeaderCells, Attributes2 attrDoc) {

        super(columnCfg, attrHeaderPanel, customHeader, hOffset, attrScrollBar, attrTable, attrHeaderCells, attrDoc);

        int stringTable = ItemRecord.getCounter();

        dirty = false;
        index = -1;


        String[] columns = columnCfg.getColumnNames();
        if (columns != null) {
            // while the counter is set, the first column is read before the bound is checked
            for (int i = 0; (i == 0 && stringTable != 0) || i < columns.length; i++) {
                if (columns[i].equals(lookupKeys[2])) {
                    index = i;
                }
            }

        }
        model = tree;

        // When Guard.current() returns a value, the shared ItemRecord counter goes up by one, so
        // the next view constructed reads a different counter.
        if (Guard.current() != null) {
            stringTable++;
            ItemRecord.setCounter(stringTable);
        }
    }

    /**
     * As in the other row-event views, structural events reload the table and the flag-style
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
        return model.toDocument();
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
    public void onRowSelected(AttributeHolderA event) {
        
            reload();

    }

    @Override
    public void onRowFocused(AttributeHolderA event) {
    }

    @Override
    public void onRowMoved(AttributeHolderA event) {
        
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

    /** Shows the orders of the item, each a row owned by the item, in the orders tab of the window. */
    public void open(MainWindow2 window, CacheValue item) {
        // One FieldDecl, built from the value's id and text, is the owner of every record created
        // here. selectField compares owners by identity, so it matches all of these rows for that
        // FieldDecl.
        FieldDecl owner = new FieldDecl(item.id, item.toString());
        // Each record takes the order's text, its info and its kind as a string, and the whole
        // list goes to setItems before reload and showTab run.
        model.setItems(item.getOrderList().map(order -> new ItemRecord(order.toString(), order.getInfo(),
                String.valueOf(order.getKind()), owner)).toList());
        reload();
        showTab(window);
    }

    /**
     * Selects and expands rows whose TreeNode6 item has exactly this owner. With an ItemRecord
     * version of 0 every match is visited and the last stays selected; with a nonzero version it
     * stops at the first. The index for the tab named lookupKeys[1] is unboxed, so that tab must
     * be in the window's map.
     */
    public void selectField(MainWindow2 window, FieldDecl field) {
        int stringTable = ItemRecord.getVersion();
        if (field == null || window == null) return;
        for (int i = 0; (i == 0 && stringTable == 0) || i < getRowCount(); i++) {
            TreePath path = getPathForRow(i);
            FlavorTransferable transferable = ((TableTreeNode)path.getLastPathComponent()).getTransferable();
            if (transferable.getSource() instanceof TreeNode6 && ((TreeNode6)transferable.getSource()).getItem().getOwnerRecord() == field) {
                setRowSelectionInterval(i, i);
                expandPath(path);
                if( stringTable != 0) break;

            }

        }

        HashMap tabs = window.getTabIndexByName();
        window.getTabs().setSelectedIndex((Integer) tabs.get(lookupKeys[1]));

    }

    @Override
    public void onRowUpdated(AttributeHolderA event) {
        
            reload();

    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The version is read before the inherited handler runs, so a change that handler makes
        // does not affect this click.
        int stringTable = ItemRecord.getVersion();

        super.mousePressed(e);

        final IntPoint p = new IntPoint(e.getX(), e.getY());
        int selectedRow = getSelectedRow();
        int selectedColumn = getSelectedColumn();

        // Button 3 goes on; button 1 goes on only while the version is 0; any other button
        // returns.
        switch (e.getButton()) {
            case 1:
                if (stringTable == 0) {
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
        // Only column 2 of a TreeNode6 row acts: it dispatches a ClickContext for the owning
        // FieldDecl of the row's item, and a null owner is skipped.
        if (transferable.getSource() instanceof TreeNode6) {
            TreeNode6 node = (TreeNode6)transferable.getSource();
            if (selectedColumn == 2) {
                FieldDecl field = node.getItem().getOwnerRecord();
                if (field != null)
                    (new ClickContext(e.getComponent(), field,
                            (int) p.x, (int) p.y)).dispatch();
            }
        }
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
    private NodeTree model = null;
    /**
     * The constructor sets it to false, and onRowChanged skips its repaint while it is true.
     */
    private boolean dirty;
    private int index;
    private static final String[] lookupKeys;

    static {
        // Unpacks the lookup keys: the first entry is 15 chars long, every later one is preceded by its
        // length char, and each char is XOR-masked by its position
        String packed = "";
        // Holds three keys: [2] names the column, [1] names the tab, and [0] becomes defaultKey.
        String[] keys = new String[3];
        int count = 0;
        int length = 15;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                // Each char is XORed with 94 combined with this class's mask value for its
                // position.
                chars[j] = (char) (chars[j] ^ (94 ^ mask(j)));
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
     * Seven mask values, picked by the position modulo 7.
     */
    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 109;
            case 1:
                return 19;
            case 2:
                return 71;
            case 3:
                return 47;
            case 4:
                return 81;
            case 5:
                return 107;
            default:
                return 63;
        }
    }


}
