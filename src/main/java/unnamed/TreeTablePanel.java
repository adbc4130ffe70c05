/*
 * Shows a node tree as a drag-capable tree table whose root comes from a TableModelProvider, and
 * rebuilds it through reload on insert, update, delete and structure events. On item changes it
 * only repaints, and only while the busy flag is clear. The constructor records which column
 * carries a given name in index. selectNode and selectRowFor map a diagram element to its shape,
 * select and expand the matching rows, then switch the main window's tab. showSelectionDialog
 * builds a two-level chooser tree from a session, and mousePressed forwards clicks on item rows to
 * the selection manager and a ClickContext.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

import geometry.IntPoint;

public class TreeTablePanel extends DragTreeTable implements FlagHolder, Toggleable, ActionListener {
    /**
     * Holds the first decoded entry of strings15, set at the end of the static block.
     */
    private static final String lookupKey;
    private TableModelProvider host;
    /**
     * Busy flag; while it is true, onItemChanged skips its repaint.
     */
    private boolean flag;
    /**
     * Column position whose name equals strings15[2], or -1 when there are no column names or none
     * match.
     */
    private int index;
    /**
     * Decoded string table of four entries, used as a column name, the dialog title and a tab
     * name.
     */
    private static final String[] strings15;

    static {
        // decodes the string table from its two encoded blocks
        final String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 15;
        int position = -1;
        int key = 15;
        boolean lastBlock = false;
        while (true) {
            ++position;
            // A block is laid out as a first chunk of 15 chars, then repeated pairs of one length
            // char and a chunk of that length, which is why position is bumped by one before each
            // substring.
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                // Each char is XORed with key ^ mask, the mask cycling through seven values by j %
                // 7; for j = 0 in the first block that is 15 ^ 21 = 26, and j = 7 reuses the same
                // mask.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                ++j;
            } while (j < chars.length);
            // Interned so equals comparisons against these entries also match by identity.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block resets position and chunk length and switches the key to 106;
            // lastBlock makes the loop end once this block is used up.
            data = "";
            dataLength = data.length();
            chunkLength = 15;
            position = -1;
            key = 106;
            lastBlock = true;
        }
        strings15 = decoded;
        lookupKey = strings15[0];
    }

    @Override
    public void setBusy(final boolean flag) {
        this.flag = flag;
    }

    @Override
    public boolean isBusy() {
        return flag;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected DocumentNode buildRoot() {
        final DocumentNode node = host.getNode();
        return node;
    }

    public TreeTablePanel(final TableModelProvider host, final ColumnConfig columnConfig, final String[] array, final Attributes2 attributes2, final boolean b, final int n, final Attributes2 attributes3, final Attributes2 attributes4, final ArrayList<Attributes2> list, final Attributes2 attributes5) {
        super(columnConfig, attributes2, b, n, attributes3, attributes4, list, attributes5);
        // The flag is read once here and decides whether the first loop pass skips the bounds
        // check.
        final boolean writable = ShapeMetadata.isWritable();
        this.host = null;
        this.flag = false;
        this.index = -1;
        final String[] columnNames = columnConfig.getColumnNames();
        if (columnNames != null) {
            int i = 0;
            // unless the flag is set, the first pass runs before the bounds check
            boolean checkFirst = writable;
            // There is no break, so the last matching column wins; names matching at 1 and 4 leave
            // index at 4.
            while (!checkFirst || i < columnNames.length) {
                checkFirst = true;
                if (columnNames[i].equals(TreeTablePanel.strings15[2])) {
                    this.index = i;
                }
                ++i;
            }
        }
        // host is assigned only after the column scan, so until here it stays null.
        this.host = host;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
    }

    @Override
    public void onItemInserted(final AttributeHolderG attributeHolderG) {
        this.reload();
    }

    @Override
    public void onItemChanged(final AttributeHolderG attributeHolderG) {
        // Changes arriving while busy are dropped without a repaint; the other listener methods
        // reload regardless of the flag.
        if (this.isBusy()) {
            return;
        }
        this.repaint();
    }

    @Override
    public void onItemUpdated(final AttributeHolderG attributeHolderG) {
        this.reload();
    }

    @Override
    public void onItemDeleted(final AttributeHolderG attributeHolderG) {
        this.reload();
    }

    @Override
    public void onStructureChanged(final AttributeHolderG attributeHolderG) {
        this.reload();
    }

    public void selectNode(final MainWindow2 mainWindow2, final Element3 element3) {
        if (element3 == null || mainWindow2 == null) {
            return;
        }
        // findNode may yield null, in which case selectRowFor returns without touching the
        // selection or the tabs.
        final ShapeMetadata node = mainWindow2.getController().findNode(element3);
        this.selectRowFor(mainWindow2, node);
    }

    public void selectRowFor(final MainWindow2 mainWindow2, final ShapeMetadata shapeMetadata) {
        final boolean writable = ShapeMetadata.isWritable();
        if (shapeMetadata == null || mainWindow2 == null) {
            return;
        }
        // The controller is fetched but its result is not used.
        mainWindow2.getController();
        int i = 0;
        // unless the flag is set, the first pass runs before the bounds check
        boolean checkFirst = writable;
        while (!checkFirst || i < this.getRowCount()) {
            checkFirst = true;
            final TreePath pathForRow = this.getPathForRow(i);
            final PathNode treeNode = (PathNode) pathForRow.getLastPathComponent();
            final FlavorTransferable flavorTransferable = treeNode.getNode();
            if (flavorTransferable.getSource() instanceof ItemNode
                    && ((ItemNode) flavorTransferable.getSource()).getShape() == shapeMetadata) {
                // Each match resets the selection interval to span rows 1 through i and expands
                // that row's path.
                this.setRowSelectionInterval(1, i);
                this.expandPath(pathForRow);
                // Only when writable does the scan stop at the first match; otherwise later
                // matches overwrite the selection.
                if (writable) {
                    break;
                }
            }
            ++i;
        }
        final HashMap hashMap = mainWindow2.getTabIndexByName();
        // The tab index is looked up by the name in strings15[3] and unboxed, so the map must hold
        // that key.
        mainWindow2.getTabs().setSelectedIndex((Integer) hashMap.get(TreeTablePanel.strings15[3]));
    }

    public void showSelectionDialog(final Session session, final Element3 element3) {
        final CacheValue obj = new CacheValue();
        // The root wraps a fresh CacheValue; the model's root node is then read back and filled
        // with children.
        final TreeNode rootNode = new TreeNode((Object) obj, false, false);
        final MenuModel list = new MenuModel(rootNode);
        final TreeNode rootNode2 = list.getRootNode();
        final boolean writable = ShapeMetadata.isWritable();
        int i = 0;
        if (!writable) {
            final Guard[] array = new Guard[2];
            Guard.prepare(array);
        }
        // unless the flag is set, the first pass runs before the bounds check
        boolean checkFirst = writable;
        while (!checkFirst || i < session.getNodes().size()) {
            checkFirst = true;
            final TimelineItemNode object = (TimelineItemNode) session.getNodes().get(i);
            if (object.isExpandable()) {
                // The second constructor argument is the item's visit result for the element;
                // top-level nodes pass false as the third argument and leaf children pass true.
                final TreeNode treeNode = new TreeNode((Object) object, object.visit(element3), false);
                int j = 0;
                boolean checkChildFirst = writable;
                while (!checkChildFirst || j < object.getChildNodes().size()) {
                    checkChildFirst = true;
                    final ItemLeaf itemLeaf = (ItemLeaf) object.getChildNodes().get(j);
                    if (itemLeaf.isExpandable()) {
                        treeNode.getChildren().add(new TreeNode((Object) itemLeaf, itemLeaf.visit(element3), true));
                    }
                    ++j;
                }
                // An expandable item is added even when none of its children are expandable.
                rootNode2.getChildren().add(treeNode);
            }
            ++i;
        }
        final String s = TreeTablePanel.strings15[1];
        JFrame activeWindow;
        // The dialog's owner falls back to null when there is no active application window.
        if (Application2.getActiveWindow() != null) {
            activeWindow = Application2.getActiveWindow().getWindow();
        }
        else {
            activeWindow = null;
        }
        final SelectionDialog dialog = new SelectionDialog(activeWindow, list, s);
        final JXTreeTable table = dialog.getTable();
        // The handler receives this panel, the dialog table, the session and the element, so
        // choices made in the dialog can act back on this tree.
        table.addMouseListener(new TreeSelectionMouseHandler(this, table, session, element3));
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
    }

    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
        super.mousePressed(mouseEvent);
        final IntPoint p2 = new IntPoint(mouseEvent.getX(), mouseEvent.getY());
        final int selectedRow = this.getSelectedRow();
        final boolean b = ShapeMetadata.isReadOnly();
        this.getSelectedColumn();
        final TreePath pathForRow = this.getPathForRow(selectedRow);
        // Despite its name, this variable holds the read-only flag, and it decides whether left
        // clicks go on.
        boolean writable = b;
        if (pathForRow == null) {
            return;
        }
        ItemNode itemNode = null;
        final PathNode treeNode = (PathNode) pathForRow.getLastPathComponent();
        final FlavorTransferable node = treeNode.getNode();
        // The diagram element is selected before the button filter below, so every mouse button on
        // an item row updates the selection.
        if (node.getSource() instanceof ItemNode) {
            itemNode = (ItemNode) node.getSource();
            final ShapeMetadata shape = itemNode.getShape();
            if ((Object) shape.getDiagram() instanceof Element3 element3) {
                SelectionManager.getInstance().selectObject(element3);
            }
        }
        // Button 1 goes on only when the read-only flag is true, button 3 always goes on, and any
        // other button returns.
        switch (mouseEvent.getButton()) {
            case 1: {
                if (writable) {
                    break;
                }
                return;
            }
            case 3: {
                break;
            }
            default: {
                return;
            }
        }
        // Rows whose source is not an ItemNode dispatch nothing; the click position comes from the
        // event coordinates.
        if (itemNode != null) {
            new ClickContext(mouseEvent.getComponent(), itemNode.getShape().getDiagram(), (int) p2.x, (int) p2.y).dispatch();
        }
    }
}
