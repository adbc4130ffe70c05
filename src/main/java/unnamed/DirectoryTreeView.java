/*
 * Shows the tree exported by a ViewModel in a draggable tree table, reloading it on load, start,
 * stop and save events and repainting on close unless the busy flag is set. Each constructor finds
 * the position of one named column among the configured column names and keeps it as the index.
 * selectObject selects the row whose MethodNode source holds a given object and then switches the
 * window to a named tab. mousePressed hands Action2 items to the SelectionManager and dispatches a
 * ClickContext for the clicked item.
 */
package unnamed;

import geometry.IntPoint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class DirectoryTreeView extends DragTreeTable implements SelectionAware, Toggleable, ActionListener {


    /**
     * The busy flag is read only through isBusy, where onClose uses it to skip repainting; load,
     * start, stop and save events reload regardless of it.
     */
    @Override
    public void setBusy(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public boolean isBusy() {
        return dirty;
    }

    /**
     * Passes every argument except model and columnSizes to the inherited table, then looks for
     * the column named lookupKeys[2]. The scan does not stop at a match, so with duplicate names
     * the last position wins. With no match, or a null name array, the index stays -1.
     */
    public DirectoryTreeView( ViewModel model,
                              ColumnConfig config,
                              String[] columnSizes,
                              Attributes2 objectAttrs,
                              boolean hideRoot,
                              int rowMargin,
                              Attributes2 attrContainer,
                              Attributes2 attrWrapper,
                              ArrayList<Attributes2> attrCellList,
                              Attributes2 attrDoc ) {

        super(config, objectAttrs, hideRoot, rowMargin, attrContainer, attrWrapper, attrCellList, attrDoc);

        String[] stringTable = ViewModel.getStringTable();
        index = -1;

        String[] columns = config.getColumnNames();
        if (columns != null) {
            // while a string table is set, the first column is read before the bound is checked
            for (int i = 0; (i == 0 && stringTable != null) || i < columns.length; i++) {
                if (columns[i].equals(lookupKeys[2])) {
                    index = i;
                }
            }
        }
        this.model = model;

        // When Guard.current() returns a value, a fresh one-element array becomes the shared
        // ViewModel string table, so later getStringTable reads in this class see a non-null
        // table.
        if (Guard.current() != null) {
            ViewModel.setStringTable(new String[1]);
        }

    }

    /**
     * Uses the same column scan as the other constructor, but looks for lookupKeys[0] and leaves
     * the shared string table untouched.
     */
    public DirectoryTreeView( ViewModel model, ColumnConfig config, TreeCellRenderer cellRenderer, int margin) {

        super(config, cellRenderer, margin);

        String[] stringTable = ViewModel.getStringTable();

        index = -1;

        String[] columns = config.getColumnNames();
        if (columns != null) {
            for (int i = 0; (i == 0 && stringTable != null) || i < columns.length; i++) {
                if (columns[i].equals(lookupKeys[0])) {
                    index = i;
                }
            }
        }
        this.model = model;
    }


    public int getIndex() {
        return index;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public void onLoad(AttributeHolderB event) {
            reload();
    }

    @Override
    public void onClose(AttributeHolderB event) {
        if (isBusy()) {
            return;
        }
        repaint();
    }

    @Override
    public void onStart(AttributeHolderB event) {
        reload();
    }

    @Override
    public void onStop(AttributeHolderB event) {
        reload();
    }

    @Override
    public void onSave( AttributeHolderB event) {
        reload();

    }

    @Override
    protected DocumentNode buildRoot() {
        return model.exportTree();
    }

    /**
     * Selects and expands rows whose MethodNode source wraps exactly this object, compared by
     * identity. With no string table it stops at the first match; otherwise it selects each match
     * in turn, and the last one stays selected because each call replaces the interval. Null
     * arguments return before anything changes.
     */
    public void selectObject(MainWindow2 window, ModelObject object) {
        String[] stringTable = ViewModel.getStringTable();
        if (object == null || window == null) return;
        for (int i = 0; (i == 0 && stringTable != null) || i < getRowCount(); i++) {
            TreePath path = getPathForRow(i);
            // The last path component of every row is cast to TableTreeNode, so every row must be
            // one.
            FlavorTransferable transferable = ((TableTreeNode)path.getLastPathComponent()).getTransferable();
            if (transferable.getSource() instanceof MethodNode && ((MethodNode)transferable.getSource()).getItem() == object) {
                setRowSelectionInterval(i, i);
                expandPath(path);
                if (stringTable == null) break;
            }

        }

        // The tab map is raw, and the value stored under lookupKeys[1] is unboxed to int, so the
        // window must have a tab under that name.
        HashMap tabs = window.getTabIndexByName();
        window.getTabs().setSelectedIndex((Integer) tabs.get(lookupKeys[1]));

    }

    @Override
    public void mousePressed(MouseEvent e) {
        String[] stringTable = ViewModel.getStringTable();
        // The inherited handler runs first, so the selected row read below is the one in place
        // after it.
        super.mousePressed(e);

        ModelObject item = null;

        IntPoint p = new IntPoint(e.getX(), e.getY());
        int selectedRow = getSelectedRow();
        getSelectedColumn();

        TreePath selectedPath = getPathForRow(selectedRow);
        if (selectedPath == null) {
            return;
        }

        FlavorTransferable transferable = ((TableTreeNode)selectedPath.getLastPathComponent()).getTransferable();
        if (transferable.getSource() instanceof MethodNode) {
            item = ((MethodNode) transferable.getSource()).getItem();
            // Action2 items reach the shared SelectionManager for any button, before the button
            // check below can return.
            if (item instanceof Action2) {
                SelectionManager.getInstance().select(item);
            }
        }

        // Button 3 always goes on to the dispatch; button 1 goes on only while a string table is
        // set; any other button stops here.
        switch (e.getButton()) {
            case 1:
                if (stringTable == null) return;
                break;
            case 3:
                break;
            default:
                return;
        }
        if (item != null) {
            (new ClickContext(e.getComponent(), item,
                    (int) p.x, (int) p.y)).dispatch();
        }
    }

    private static final String defaultKey;
    private ViewModel model = null;
    private boolean dirty = false;
    private int index;
    private static final String[] lookupKeys;

    static {
        // Unpacks the lookup keys: the first entry is 15 chars long, every later one is preceded by its
        // length char, and each char is XOR-masked by its position
        String packed = "";
        String[] keys = new String[3];
        int count = 0;
        int length = 15;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                // j restarts at zero for each key, so every key is unmasked with the same
                // seven-step mask sequence.
                chars[j] = (char) (chars[j] ^ (68 ^ mask(j)));
                j++;
            } while (j < chars.length);
            keys[count++] = new String(chars).intern();
            if ((pos += length) >= packed.length()) {
                break;
            }
            // The char after each key gives the next key's length, and the pos++ at the top of the
            // loop steps over it.
            length = packed.charAt(pos);
        }
        lookupKeys = keys;
        defaultKey = lookupKeys[0];
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 19;
            case 1:
                return 105;
            case 2:
                return 16;
            case 3:
                return 80;
            case 4:
                return 68;
            case 5:
                return 121;
            default:
                return 32;
        }
    }

}
