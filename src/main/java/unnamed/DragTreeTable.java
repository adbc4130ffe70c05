/*
 * Swing tree-table base class that shows a hierarchy of document nodes in configurable columns. It
 * supports moving rows by drag and drop and offers helpers for selecting nodes and items. The
 * constructors and configure turn attribute settings into a ColumnConfig model, a tree cell
 * renderer, column widths and per-column icon renderers. reload and loadWithCallback hand a root
 * built by the subclass's buildRoot to the model, which reapplies its filter. A drop runs drop,
 * then handleDrop, then completeMove, and acceptDropAt refuses every drop unless a subclass
 * overrides it. The shared busy flag makes reload and the selection methods return early while a
 * programmatic selection or load is in progress.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Acts as its own key, mouse, selection, drag-source, drop-target and autoscroll listener, so one
 * instance carries the whole interaction state.
 */
public abstract class DragTreeTable extends JXTreeTable implements KeyListener, MouseListener,
        TreeSelectionListener, DragGestureListener, DropTargetListener, DragSourceListener, Autoscroll {
    
    /**
     * Supplies the initial root in the settings-based constructor through createMenu; other
     * constructors leave it null.
     */
    protected EventSource treeListener = null;
    /**
     * Search panel whose input notifyLoaded turns on and notifyRefresh turns off; every call is
     * skipped while it is null.
     */
    protected SearchPanel callback = null;    
    private TreeCellRenderer cellRenderer = null;
    /**
     * Column index to cell renderer. configure replaces this map and then installs each entry on
     * the column model.
     */
    private AttributeMap columnRenderers = new AttributeMap();
    /**
     * Set while selection or loading is done in code; reload, selectItem, selectDefault,
     * selectItems, onSelectionEvent, onRefreshEvent and resetSelection do nothing while it is
     * true.
     */
    private boolean busy = false;
    private DragSource dragSource = null;
    /**
     * Read only when a drag gesture is recognized, so turning it off stops new drags but leaves
     * drops enabled.
     */
    private boolean dragEnabled = true; 
    /**
     * Column name to preferred width, kept from the last configure call.
     */
    private Attributes2 columnWidths;

    private static final String[] strings;

    // decodes the packed string table
    static {
        // Fills a fixed table of 22 text entries once per class load. The entries are read in two
        // passes with different keys, and each character of a chunk is XOR-ed with the pass key
        // combined with a mask. The mask repeats through seven values by character position, and
        // the code indexes the result by number throughout.
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int pos = -1;
        int key = 123;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // The character that follows a chunk gives the length of the next chunk. When no
            // characters are left, the second pass starts, and after that pass the loop ends.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '(';
            pos = -1;
            key = 35;
            secondPart = true;
        }
        strings = decoded;
    }


    @Override
    public Object getValueAt(int row, int column) {
        try {
            // While an Application2 instance exists and reports it is not ready, every cell reads
            // as null, so rendering never touches a model that is still being set up.
            if (Application2.current() != null && !Application2.current().isReady()) {
                return null;
            }
            return super.getValueAt(row, column);
        }
        catch (IllegalArgumentException ex) {
            // IllegalArgumentException passes to the caller unchanged. Any other failure is logged
            // and the cell shows as null.
            throw ex;
        }
        catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
        }
        return null;
    }

    
    private static Guard[] guards;

    public static Guard[] getGuards() {
        return guards;
    }

    public void setCallback(SearchPanel callback) {
        this.callback = callback;
    }
    
    public void notifyLoaded() {
        if(callback != null) {
            callback.enableInput();
        }
    }

    
    public void notifyRefresh() {
         if(callback != null) {
            callback.disableInput();
        }
    }
    
    
    public AttributeMap getColumnRenderers() {
        return columnRenderers;
    }
    
    
    public void setBusy(boolean busy){
        this.busy = busy;
    }
    
    public boolean isBusy() {
        return busy;
    }
    

    public ColumnConfig getTreeModel() {
        return (ColumnConfig) super.getTreeTableModel();
    }
    
   
    /**
     * Does nothing while busy. Otherwise it asks the subclass for a fresh root and loads it with
     * expansion and selection on, running getReloadCallback once loading is done. Failures are
     * logged only at debug level.
     */
    public void reload() {
        if(isBusy()) {
            return;
        }

        DocumentNode root = buildRoot();

        try {
            Runnable callback = getReloadCallback();
            loadWithCallback(root,true,true, callback);
        }
        catch(Exception ex) {
             Log.logger.debug(Log.describe(ex));
        }
    }

    
    protected abstract DocumentNode buildRoot();
    
    protected DocumentNode getRootNode() {
        return getTreeModel().getRootDocument();
    }
        
    
    /**
     * Hook run after a reload; by default it does nothing.
     */
    protected Runnable getReloadCallback() {
        return ()->{};
    }
    

    public Attributes2 getColumnWidths() {
        return columnWidths;
    }

    
    /**
     * Copies the tree selection paths into a new list. It returns an empty list, not null, when
     * nothing is selected.
     */
    public List<TreePath> getSelectedPaths(){

        List<TreePath> tpaths = new ArrayList<TreePath>();
        
        TreePath[] treePaths = getTreeSelectionModel().getSelectionPaths();
        if(CollectionUtil.isEmptyArray(treePaths)) {
            return tpaths;
        }
        for(TreePath path : treePaths) {
            tpaths.add(path);
        }
        return tpaths;
    }
        
    
    /**
     * Uses the tree selection paths first. Only when those are empty does it fall back to the
     * selected table rows, skipping rows that have no tree path.
     */
    public List<TreeNodeWrapper> getSelectedNodes(){

        List<TreeNodeWrapper> selectedNodes = new ArrayList<TreeNodeWrapper>();
        TreePath[] treePaths = getTreeSelectionModel().getSelectionPaths();
        if(!CollectionUtil.isEmptyArray(treePaths)) {
            for(TreePath path: treePaths) {
                selectedNodes.add((TreeNodeWrapper) path.getLastPathComponent());
            }
            return selectedNodes;
        }
        int[] rows = getSelectedRows();
        for(int row: rows) {
            TreePath path = getPathForRow(row);
            if(path != null) {
                selectedNodes.add((TreeNodeWrapper) path.getLastPathComponent());
            }
        }
        return selectedNodes;
    }


    /**
     * Reads only the tree selection, with no table-row fallback. It skips nodes that have no
     * transferable or no source.
     */
    public List<NodeLike> getSelectedItems() {
        List<NodeLike> list = new ArrayList<NodeLike>();
        TreeSelectionModel tsm = getTreeSelectionModel();
        TreePath[] treePaths = tsm.getSelectionPaths();
        if(CollectionUtil.isEmptyArray(treePaths)) {
            return list;
        }
        for(TreePath path : treePaths) {
            TreeNodeWrapper twn = (TreeNodeWrapper) path.getLastPathComponent();
            NodeLike source = getItemOf(twn);
            if(source != null) {
                list.add(source);
            }
        }
        return list;
    }


    /**
     * Returns an item only when exactly one node is selected; for none or several it returns null.
     */
    public NodeLike getSingleSelected() {
        List<TreeNodeWrapper> twns = getSelectedNodes();
        if(!CollectionUtil.isEmpty(twns) && twns.size() == 1) {
            TreeNodeWrapper node = twns.get(0);
            return getItemOf(node);
        }
        return null;
    }


    /**
     * Handles a null node or a node without a transferable by returning null, despite the
     * annotation.
     */
    protected NodeLike getItemOf(@NonNull TreeNodeWrapper twn) {
        if (twn == null || twn.getTransferable() == null) {
            return null;
        }
        NodeLike source = twn.getTransferable().getSource();
        return source;
    }


    protected NodeLike getItemOf(@NonNull TreePath path) {
        TreeNodeWrapper twn = (TreeNodeWrapper) path.getLastPathComponent();
        return getItemOf(twn);
    }


    public List<NodeLike> getItems(@NonNull List<TreeNodeWrapper> list) {
        List<NodeLike> items = new ArrayList<NodeLike>();

        for (TreeNodeWrapper twn : list) {
            NodeLike source = getItemOf(twn);
            if (source != null) {
                items.add(source);
            }
        }
        return items;
    }
    

    /**
     * Returns a node only when the row under the point is selected. A point over an unselected row
     * gives null, just as a point off any row does.
     */
    public TreeNodeWrapper nodeAt(Point pt) {
         if(pt == null){
            return null;
         }
         int selectedRow = rowAtPoint(pt);
         TreeNodeWrapper node = nodeAtRow(selectedRow);
         return node;
    }
        
    
    protected TreeNodeWrapper nodeAtRow(int row) {

        if (row < 0) {
            return null;
        }
        TreePath path = getPathForRow(row);
        if (path == null) {
            return null;
        }
        // getSelectedRows lists rows in ascending order, which the binary search needs. With
        // selection {2,5}, row 5 is found at index 1 and returns its node, while row 3 gives a
        // negative index and null.
        int[] rows = getSelectedRows();
        int rows_index = Arrays.binarySearch(rows, row);
        TreeNodeWrapper node = null;
        if (rows_index >= 0) {
            node = (TreeNodeWrapper) path.getLastPathComponent();
        }
        return node;
    }

    
    public void setDraggingEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Brings the tab of the window that holds this table to the front. */
    protected void showTab(MainWindow2 window) {
        // Selects every tab whose component contains this table. If tabs are nested, the last
        // match keeps the selection.
        JTabbedPane tabs = window.getTabs();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (SwingUtilities.isDescendingFrom(this, tabs.getComponentAt(i))) {
                tabs.setSelectedIndex(i);
            }
        }
    }

    
    @Override
    public void setColumnModel(TableColumnModel cm) {
        super.setColumnModel(cm);
    }

   

    /**
     * Linear search over the model's column keys; returns -1 when the name is absent. For keys
     * {"name","size"}, "size" gives 1.
     */
    public int indexOfColumn(String name) {

        ColumnConfig ct = this.getTreeModel();

        String[] columns = ct.getColumnKeys();

        for(int i = 0; i < columns.length ; ++i) {
            if(columns[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    
    /**
     * Builds the model from the listener's menu root and the column list stored under tabName in
     * the tab settings. It parses renderer and width maps from those columns, then runs the shared
     * configure step.
     */
    public DragTreeTable(EventSource treeListener, Attributes2 tabSettings,
                         Attributes2 treeSettings, String tabName) {

        setAutoscrolls(false);
        this.treeListener = treeListener;
        DocumentNode root = treeListener.createMenu(true);

        String[] columns = TabManager.getStringArraySetting(tabSettings, tabName);
        boolean sortable = TabManager.isNotDisabled(tabSettings, tabName);
        int rowHeight = TabManager.getIntSetting(tabSettings, tabName);

        TabManager.getLabel(tabSettings, tabName);

        Attributes2 columnRenderers = ConfigParser.parseObjectMap(columns);

        Attributes2 columnWidths    = ConfigParser.parseIntMap(columns);

        List<Attributes2> iconConfig            = TabManager.getSettingsList(tabSettings, tabName);
       

        Attributes2 iconSettings                = TabManager.getSettings(tabSettings, tabName);

        ColumnConfig ct = new ColumnConfig(root, columns);

        // Repaints the table on every model change; see ModelListener.
        ct.addTreeModelListener(new ModelListener());

        this.setTreeTableModel(ct);

        configure(treeSettings, sortable, rowHeight, columnRenderers, columnWidths, iconConfig, iconSettings);
    }
        

    /**
     * Takes a ready-made model and settings and runs the same configure step as the settings-based
     * constructor.
     */
    public DragTreeTable(ColumnConfig ct, Attributes2 treeSettings, boolean sortable, int rowHeight,
            Attributes2 columnRenderers, Attributes2 columnWidths, List<Attributes2> iconConfig,
            Attributes2 iconSettings) {
        super(ct);
        setAutoscrolls(false);
        configure(treeSettings, sortable, rowHeight, columnRenderers, columnWidths, iconConfig, iconSettings);
    }
    
    
    /**
     * Installs renderers, widths, listeners and drag-and-drop on the current model. It must run
     * after the model is set, because column indexes are resolved through indexOfColumn on that
     * model.
     */
    protected void configure(Attributes2 treeSettings, boolean sortable, int rowHeight, Attributes2 columnRenderers2, Attributes2 columnWidths2, List<Attributes2> iconConfig2, Attributes2 iconSettings2){

        setAutoscrolls(false);

        this.columnWidths = columnWidths2;
        
        cellRenderer = null;

        if(columnRenderers2 != null && iconConfig2 != null) {

            String pathColumnId = null;
            String editorType   = null;

            // Stops at the first renderer id whose lowercase form starts with table entry 15.
            // pathColumnId then holds that column's key, which serves as the tree column for the
            // cell renderer.
            for(int index = 0; index < columnRenderers2.size() && editorType == null; ++index) {
                pathColumnId        = (String) columnRenderers2.keyAt(index);
                String id           = (String) columnRenderers2.get(pathColumnId);

                if(id.toLowerCase().startsWith(strings[15])) {
                    editorType = id;
                }
            }

            if(pathColumnId != null && editorType != null) {
 
                Attributes2 iconMap = new Attributes2();
                List<String> columnNames = new ArrayList<String>();

                // Each icon config entry names a column and maps values to tree-setting keys.
                // Those keys resolve to icon names, which load at 16 pixels; a key with no setting
                // is logged and leaves no icon.
                for(Attributes2 iconAttributes : iconConfig2) {

                    String columnName           = (String) iconAttributes.get(strings[3]);
                    Attributes2 columnConfig    = (Attributes2) iconAttributes.get(strings[2]);
               
                    if(columnConfig == null) {
                        continue;
                    }

                    //this is for icons only
                    Attributes2 icons = new Attributes2();

                    for(int index = 0; index < columnConfig.size(); ++index) {

                        String currentKey   = (String) columnConfig.keyAt(index);
                        String tfield       = (String) columnConfig.get(currentKey);
                        String texterior    = (treeSettings != null ? (String) treeSettings.get(tfield) : null);

                        if(texterior == null) {
                            Log.logger.error(strings[0]+currentKey+
                                    strings[19]+currentKey);
                        }
                        else {
                            icons.put(currentKey, IconLoader.loadIconFromNames("",
                                    texterior,16));
                        }
                    }
                    iconMap.put(columnName, icons);
                    columnNames.add(columnName);
                }
                // Chooses the sorted or the plain render factory from the renderer id; see
                // createRenderer.
                cellRenderer = createRenderer(iconMap, treeSettings, editorType, pathColumnId, columnNames);
            }
        }

        if(cellRenderer != null) {
            this.setTreeCellRenderer(cellRenderer);
        }


        adjustTableRowHeight(rowHeight);
        this.addTreeExpansionListener(new ExpansionListener());
        
        // Single selection is the default here, but nodeAtRow, changeSelection and
        // withoutAncestors still handle several selected nodes.
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        this.dragEnabled = true;
        this.setDropMode(DropMode.INSERT_ROWS);

        this.setShowGrid(true, false); 
        this.setGridColor(Theme.shade(this.getBackground(), 20));
        this.setSelectionBackground(Theme.selectionBackground);

        setColumnControlVisible(true);
        packAll();

        this.addTreeSelectionListener(this);
        this.addMouseListener(this);
        this.addKeyListener(this);
               
        // Registers this table as both drag source and drop target, so a drag started here can be
        // dropped back onto it.
        dragSource = DragSource.getDefaultDragSource();
        DragGestureRecognizer dgr =
                    dragSource.createDefaultDragGestureRecognizer(
                    this, //component where drag originates
                    DnDConstants.ACTION_COPY_OR_MOVE, //actions
                    this); //drag gesture listener

        dgr.setSourceActions(dgr.getSourceActions() & ~InputEvent.BUTTON3_MASK);

        // drop target
        DropTarget dt = new DropTarget(this, this);

        setSortable(sortable);
       
        // Widths are keyed by column name. A name that is missing from the model gives index -1,
        // so getColumn throws, and the catch logs the error and moves on to the next width.
        if(columnWidths2 != null) {
            for(int j = 0; j < columnWidths2.size(); ++j) {
                String key      = (String) columnWidths2.keyAt(j);
                int value  = (Integer) columnWidths2.get(key);
                
                try {
                    this.getColumnModel().getColumn(indexOfColumn(key)).setPreferredWidth(value);
                }
                catch(Exception ex) {
                    Log.logger.error(Log.describe(ex));
                }
            }
        }

        this.columnRenderers        = new AttributeMap();

        if (iconSettings2 != null && columnRenderers2 != null) {

            // Builds icon renderers for the remaining columns. It skips the tree column ids
            // (entries 15 and 5), ids with no settings, settings whose type is not entry 11, and
            // settings without an icon map. An icon name that cannot be resolved is stored as
            // null.
            for (int index = 0; index < columnRenderers2.size(); ++index) {

                String columnId  = (String) columnRenderers2.keyAt(index);
                String id        = (String) columnRenderers2.get(columnId);

                try {
                    if (id.equalsIgnoreCase(strings[15]) || id.equalsIgnoreCase(strings[5])) {
                        continue;
                    }
                    Attributes2 renderProps = (Attributes2) iconSettings2.get(id);

                    if (renderProps == null) {
                        continue;
                    }

                    String type = (String) renderProps.get(strings[10]);
                    Attributes2 icons = (Attributes2) renderProps.get(strings[9]);

                    if (!strings[11].equals(type)) {
                        continue;
                    }

                    if (icons == null) {
                        continue;
                    }

                    Attributes2 iufcs = new Attributes2();

                    for (int findex = 0; findex < icons.size(); ++findex) {

                        String name     = (String) icons.keyAt(findex);
                        String key    = (String) icons.get(name);
                        String icon_yo  = treeSettings != null ? (String) treeSettings.get(key) : null;
                        ImageIcon iufc;

                        if (icon_yo != null) {
                            iufc = IconLoader.loadIconFromNames("", icon_yo, 16);
                        }
                        else {
                            iufc = null;
                        }
                        iufcs.put(name, iufc);
                    }

                    IconCellRenderer iconRenderer = new IconCellRenderer(iufcs);
                    // Stores the renderer under the column's index with its id kept as the name,
                    // so a failure to install it can be logged by column id.
                    this.columnRenderers.putNamed(indexOfColumn(columnId), iconRenderer, columnId);
                }
                catch(Exception ex) {
                    Log.logger.error(strings[16]);
                    Log.logger.error(Log.describe(ex));
                }
            }
        }

        this.setHorizontalScrollEnabled(true);

        // Each entry value must be a DefaultTableCellRenderer. An index the column model rejects
        // is logged with the column's name instead of stopping the loop.
        for (Object item : this.columnRenderers.entries()) {

            Map.Entry entry = (Map.Entry) item;
            int index = (Integer) entry.getKey();
            DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) entry.getValue();

            if(renderer != null) {
                try {
                    this.getColumnModel().getColumn(index).setCellRenderer(renderer);
                }
                catch(Exception ex) {
                    Log.logger.error(strings[14] +
                            (String) this.columnRenderers.nameOf(index));
                }
            }
        }
    }

    
    /**
     * Uses SortedRenderFactory when the renderer id equals entry 18, ignoring case, and the plain
     * factory otherwise. Both are created with a value of 500.
     */
    protected RenderFactory createRenderer(Attributes2 iconMap2, Attributes2 treeSettings, String editorType, String pathColumnId,
            List<String> columnNames2) {
        return strings[18].equalsIgnoreCase(editorType) ?
                 new SortedRenderFactory(this, iconMap2, columnNames2, pathColumnId, 500) :
                new RenderFactory(this, iconMap2, columnNames2, pathColumnId, 500);
    }

    
    /**
     * Lighter setup: it uses the given tree renderer and row height, has no column renderers or
     * widths, and expands all rows before packing columns.
     */
    public DragTreeTable(ColumnConfig ct, TreeCellRenderer renderer, int rowHeight) {

        super(ct);
        this.dragSource             = null;
        this.dragEnabled            = true;
        setAutoscrolls(false);

        this.addTreeExpansionListener(new ExpansionListener());

        if(renderer != null) {
            this.setTreeCellRenderer(renderer);
        }

        adjustTableRowHeight(rowHeight);

        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        this.dragEnabled = true;
        this.setDropMode(DropMode.INSERT_ROWS);

        this.setShowGrid(true, false);
        this.setGridColor(Theme.shade(this.getBackground(), 20));
        this.setSelectionBackground(Theme.selectionBackground);

        this.expandAll();
        
        setColumnControlVisible(true);
        packAll();

        this.addTreeSelectionListener(this);
        this.addMouseListener(this);
        this.addKeyListener(this);
               
        dragSource = DragSource.getDefaultDragSource();
        DragGestureRecognizer dgr =
                    dragSource.createDefaultDragGestureRecognizer(
                    this, //component where drag originates
                    DnDConstants.ACTION_COPY_OR_MOVE, //actions
                    this); //drag gesture listener

        dgr.setSourceActions(dgr.getSourceActions() & ~
        InputEvent.BUTTON3_MASK);

        // drop target
        DropTarget dt = new DropTarget(this, this);
    }


    /**
     * Replaces the model and then loads the root into it, so load works on the new model.
     */
    public void setModel(ColumnConfig ct, DocumentNode root, boolean expanding, boolean selecting){
        super.setTreeTableModel(ct);
        load(root, expanding, selecting);
    }

    
    /**
     * Adds the node's path to the existing selection rather than replacing it. The busy flag is
     * held during the change so that the busy-gated methods skip it.
     */
    public void selectNode(@NonNull TreeNodeWrapper node){

        setBusy(true);
        ColumnConfig ct = getTreeModel();
        TreeSelectionModel tsm = getTreeSelectionModel();
        TreeTableNode[] nodes = ct.getPathToRoot(node);
        TreePath tp = new TreePath(nodes);
        tsm.addSelectionPath(tp);
        setBusy(false);
    }

    
    @Deprecated
    public void load(DocumentNode root, boolean expanding, boolean selecting){
        loadWithCallback(root,expanding,selecting, null);
    }

    
    /**
     * Reloads first so the tree is current. It then clears the selection and selects the item's
     * node, leaving nothing selected when the item is not found.
     */
    protected void selectItem(NodeLike item) {
        if(isBusy()) {
            return;
        }
        DocumentNode root = buildRoot();
        loadWithCallback(root,true,true, null);

        ColumnConfig ct = getTreeModel();
        TreeSelectionModel tsm = getTreeSelectionModel();

        TreePath[] treePaths = tsm.getSelectionPaths();
        tsm.removeSelectionPaths(treePaths);
        TreeNodeWrapper twn = ct.findNode(item, null);
        if(twn != null) {
            TreeTableNode[] nodes = ct.getPathToRoot(twn);
            TreePath tp = new TreePath(nodes);
            tsm.addSelectionPath(tp);
        }

    }
    
    
    /**
     * Sets the new root and then reapplies the model's current filter, or no filter if none is
     * set. Expansion, selection and the callback are left to ColumnConfig.applyFilter.
     */
    public void loadWithCallback(DocumentNode root, boolean expanding, boolean selecting, Runnable callback){
        ColumnConfig ct = getTreeModel();
        FilterRule filterCondition = null;
        ct.setRootDocument(root);
        if(ct.hasFilter()) {
            filterCondition = ct.getFilter();
        }
        ct.applyFilter(filterCondition, this, expanding, selecting, callback);
    }

    
    @Override
    public void dragEnter(DragSourceDragEvent e){
    }

    
    @Override
    public void dragOver(DragSourceDragEvent ev) {
    }

    
    @Override
    public void dropActionChanged(DragSourceDragEvent ev) {
    }

    
    @Override
    public void dragExit(DragSourceEvent ev) {
    }

    
    @Override
    public void dragDropEnd(DragSourceDropEvent ev) {
    }

    
    /** Drop target handlers */
    @Override
    public void dragEnter(DropTargetDragEvent ev) {
    }

    
    @Override
    public void dragOver(DropTargetDragEvent ev) {
    }
    
    @Override
    public void dropActionChanged(DropTargetDragEvent ev) {
    }

    
    @Override
    public void dragExit(DropTargetEvent ev) {
        // just ignore this
    }

    
    /**
     * Drops each node whose direct parent is also in the list, so a moved folder does not move its
     * children a second time. Only the immediate parent is checked; for example, with folder F and
     * its child c both selected, only F is kept.
     */
    protected List<TreeNodeWrapper> withoutAncestors(@NonNull List<TreeNodeWrapper> selectedNodes) {
        List<TreeNodeWrapper> viableSelectedNodes = new ArrayList<TreeNodeWrapper>();
        for(TreeNodeWrapper twn : selectedNodes) {
           TreeNodeWrapper parent = (TreeNodeWrapper) twn.getParent();
           if(parent.containedIn(selectedNodes)) {
               continue;
           }
           viableSelectedNodes.add(twn);
        }
        return viableSelectedNodes;
    }

    
    /**
     * Runs the whole drop: it trims the selection to its topmost nodes, validates and performs the
     * move, then reselects the moved node. Any exception rejects the drop and is logged.
     */
    @Override
    public void drop(DropTargetDropEvent ev) {

        try {
            List<TreeNodeWrapper> selectedNodes = getSelectedNodes();

            selectedNodes = withoutAncestors(selectedNodes);

            if(!handleDrop(ev, selectedNodes)) {
                return;
            }
            completeMove(ev, selectedNodes);
        }
        catch(Exception ex) {
            ev.rejectDrop();
            Log.logger.error(Log.describe(ex));
        }
    }

    
    /**
     * The checks run in order: supported flavor, a non-empty selection, a row under the drop
     * point, the rejection rules, a FlavorTransferable payload with content, and a target that
     * accepts the nodes. The move itself happens in acceptDropAt, and the tree is reloaded only
     * once that move succeeds.
     */
    protected boolean handleDrop(DropTargetDropEvent ev, List<TreeNodeWrapper> selectedNodes)
            throws UnsupportedFlavorException, IOException {

        if (!canAccept(ev)) {
            ev.rejectDrop();
            return false;
        }
        if(CollectionUtil.isEmpty(selectedNodes)) {
            ev.rejectDrop();
            return false;
        }

        Point loc = ev.getLocation();
        TreePath targetPath = getPathForLocation(loc.x, loc.y);

        if(targetPath == null) {
            ev.rejectDrop();
            return false;
        }

        List<TreePath> selectedPaths = getSelectedPaths();
        String dropRejectionReason = dropRejectionReason(targetPath, selectedPaths);

        if(dropRejectionReason != null) {
             ev.rejectDrop();
             return false;
        }

        Transferable tr = ev.getTransferable();
        Object data = tr.getTransferData(FlavorTransferable.flavor);
        if(!(data instanceof FlavorTransferable)) {
            ev.rejectDrop();
            return false;
        }

        FlavorTransferable ftr = (FlavorTransferable) data;

        if(!ftr.hasContent()) {
            ev.rejectDrop();
            return false;
        }

        TreePath destinationPath = findDropTarget(targetPath, selectedNodes);

        // Returns without calling rejectDrop here, unlike the other failed checks.
        if(destinationPath == null) {
            return false;
        }

        boolean accepted = acceptDropAt(ev, destinationPath, selectedNodes);
        if(!accepted) {
            ev.rejectDrop();
            return false;
        }
        reload();

         return true;
    }

    
    /**
     * Default refuses every drop; a subclass must override it to perform the move and return true.
     */
    protected boolean acceptDropAt(DropTargetDropEvent ev, @NonNull TreePath destinationPath,
            @NonNull List<TreeNodeWrapper> selectedNodes) {
        return false;
    }

    
    /**
     * Accepts only transfers that offer FlavorTransferable.flavor, and rejects the drop itself
     * otherwise.
     */
    protected boolean canAccept(DropTargetDropEvent ev) {
        Transferable tr = ev.getTransferable();
        if(!tr.isDataFlavorSupported(FlavorTransferable.flavor)) {
            ev.rejectDrop();
            return false;
        }
        return true;
    }

    
    /**
     * Tries the node under the cursor first and then its parent. For example, dropping on a leaf
     * that refuses the nodes puts them into the leaf's containing folder, if that folder accepts
     * them.
     */
    protected TreePath findDropTarget(@NonNull TreePath targetPath,
            @NonNull List<TreeNodeWrapper> selectedNodes) {

        if(selectedNodes.size() == 0) {
            return null;
        }
        TreeNodeWrapper targetNode = (TreeNodeWrapper) targetPath.getLastPathComponent();
        TreePath targetParentPath = targetPath.getParentPath();

        TreeNodeWrapper targetParentNode = (TreeNodeWrapper) targetParentPath.getLastPathComponent();

        if(targetNode.acceptsDrop(selectedNodes)) {
            return targetPath;
        }

        if(targetParentNode.acceptsDrop(selectedNodes)) {
            return targetParentPath;
        }
        return null;
    }
    
    
    /**
     * After the reload in handleDrop the tree is rebuilt, so the moved node is found again in the
     * model by its source. Its parent is expanded, and the node is added to the selection. With
     * more than one node, no reselection is done, but the drop is still marked complete.
     */
    protected void completeMove(DropTargetDropEvent ev, @NonNull List<TreeNodeWrapper> selectedNodes) {

        if(selectedNodes.size() == 1) {
            TreeNodeWrapper selected = selectedNodes.get(0);
            FlavorTransferable data = (FlavorTransferable) selected.getUserObject();
            ColumnConfig cc = getTreeModel();
            TreeNodeWrapper reselectNode = cc.findNode(data.getSource(), null);
            TreeTableNode[] nodes = cc.getPathToRoot(reselectNode);
            TreePath reselectPath = new TreePath(nodes);
            TreeNodeWrapper parent = (TreeNodeWrapper) reselectNode.getParent();

            if(parent != null) {
                nodes = cc.getPathToRoot(parent);
                TreePath parentPath = new TreePath(nodes);
                expandPath(parentPath);
            }

            getTreeSelectionModel().addSelectionPath(reselectPath);
        }
        ev.getDropTargetContext().dropComplete(true);
    }

    
    /**
     * Requires at least one selected node, and every selected node must carry a transferable with
     * content.
     */
    public boolean canDrag() {

       List<TreeNodeWrapper> selectedNodes = getSelectedNodes();

       if(CollectionUtil.isEmpty(selectedNodes)) {
           return false;
       }

        for(TreeNodeWrapper selectedNode : selectedNodes) {
            if(selectedNode == null) {
                return false;
            }
            FlavorTransferable ftr = selectedNode.getTransferable();
            if(!ftr.hasContent()) {
                return false;
            }            
        }

       return true;
    }

    
    @Override
    public void dragGestureRecognized(DragGestureEvent e) {
        if(!dragEnabled) {
            return;
        }
        if(!canDrag()) {
            return;
        }

        List<TreeNodeWrapper> selectedNodes = getSelectedNodes();

        if(CollectionUtil.isEmpty(selectedNodes)) {
            return;
        }

        Cursor cursor;                
        // Shows the copy-drop cursor only for a move action and the no-drop cursor otherwise.
        cursor = DragSource.DefaultCopyNoDrop;

        if(e.getDragAction() == DnDConstants.ACTION_MOVE) {
            cursor = DragSource.DefaultCopyDrop;
        }
        Transferable tr = null;

        // The first selected node's user object becomes the drag payload whether one node or
        // several are selected.
        if(selectedNodes.size() == 1) {
            tr = (Transferable) ((TreeNodeWrapper) selectedNodes.get(0)).getUserObject();
        }
        else {
            tr = (Transferable) selectedNodes.get(0).getUserObject();
        }
        
        if(tr != null){
            dragSource.startDrag(e, cursor, tr, this);
        }
    }


    /**
     * Reads the expanded and collapsed icon names from the settings, using defaults from the
     * string table when they are absent, and loads both icons at 16 pixels.
     */
    public void applyIcons(Attributes2 treeSettings){

        String key_opened                   = strings[7];
        String default_opened               = strings[17];

        String key_closed                   = strings[4];
        String default_closed               = strings[12];

        String name_opened = treeSettings.getString(key_opened, default_opened);
        String name_closed = treeSettings.getString(key_closed, default_closed);

        ImageIcon ic_open           = IconLoader.loadIconFromNames("",name_opened,16);
        ImageIcon ic_closed         = IconLoader.loadIconFromNames("",name_closed, 16);

        setExpandedIcon(ic_open);
        setCollapsedIcon(ic_closed);
    }


    @Override
    public void valueChanged(TreeSelectionEvent arg0) {
        
    }


    /**
     * Returns a non-null reason when the drop must be refused, and null when it is allowed. A drop
     * is refused when the target has no user object, when the target is a selected node, when it
     * lies under a selected node, or when it is already a selected node's parent. For example,
     * dropping /root/a/b onto /root/a would not move anything and is refused.
     */
    protected String dropRejectionReason(@NonNull TreePath targetPath, @NonNull List<TreePath> selectedPaths) {

        TreeNodeWrapper twn = (TreeNodeWrapper) targetPath.getLastPathComponent();
        FlavorTransferable ftr = (FlavorTransferable) twn.getUserObject();
        if(ftr == null) { return strings[21];}

        for(TreePath selected :  selectedPaths) {
            if(targetPath.equals(selected)) {
                return strings[8];
            }

            if(selected.isDescendant(targetPath)) {
                return strings[20];
            }

            if(selected.getParentPath().equals(targetPath)) {
                return strings[13];
            }
        }

        return null;
    }


    @Override
    public void mouseClicked(final MouseEvent me)
    {

    }


    @Override
    public void mouseEntered(MouseEvent arg0) {

    }


    @Override
    public void mouseExited(MouseEvent arg0) {

    }


    /**
     * Returns a Grouping only when exactly one node is selected and its item is a Grouping.
     * Several selected nodes are logged and give null.
     */
    protected Grouping selectedFolder(List<TreeNodeWrapper> selectedNodes) {
        if(CollectionUtil.isEmpty(selectedNodes)) {
            return null;
        }
        if(selectedNodes.size() > 1) {
            Log.logger.error(strings[1]);
            return null;
        }
        NodeLike source = getItemOf(selectedNodes.get(0));
        if (source instanceof Grouping) {
            Grouping ff = (Grouping) source;
            return ff;
        }
        return null;
    }


    @Override
    public void mousePressed(MouseEvent me)
    {
        int row = rowAtPoint(me.getPoint());
        if(row < 0) {
            return;
        }

        // nodeAt is null for an unselected row, so a right-click on an unselected row selects that
        // row before the popup logic runs.
        TreeNodeWrapper node = nodeAt(me.getPoint());

        if(node == null && SwingUtilities.isRightMouseButton(me)) {
            setRowSelectionInterval(row, row);
        }

        List<TreeNodeWrapper> selectedNodes = getSelectedNodes();

        if(CollectionUtil.isEmpty(selectedNodes)) {
            return;
        }
        Grouping folder = selectedFolder(selectedNodes);

         // A double click on a single Grouping opens it. Otherwise a right-click on a Grouping
         // shows that Grouping's popup.
         if(me.getClickCount() > 1 && selectedNodes.size() == 1) {
            if(folder == null) {
                return;
            }
            folder.open(new ClickContext(folder, me, this));
        }
        else {

            if(SwingUtilities.isRightMouseButton(me) && folder != null)
            {
                folder.showPopup(me);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent arg0)
    {
    }

    @Override
    public void keyPressed(KeyEvent arg0) {

    }

    @Override
    public void keyReleased(KeyEvent arg0) {

    }

    @Override
    public void keyTyped(KeyEvent arg0) {
    }


    /**
     * Scrolls so the cell ends up near the middle of the viewport. The cell rectangle is first
     * made relative to the visible area. It is then shifted by half the free space, down when the
     * cell sits below the centre and up when it sits above. For a 300-high view and a 20-high cell
     * at relative y 400, centerY is 140, so the rectangle moves to 540. Scrolling that into view
     * leaves the cell at 140, which is centred.
     */
    public void scrollCellToVisible2(int row, int column) {

        if (!(getParent() instanceof JViewport)) {
            return;
        }
        JViewport viewport = (JViewport) getParent();
        Rectangle rect = getCellRect(row, column, true);
        Rectangle viewRect = viewport.getViewRect();
        rect.setLocation(rect.x-viewRect.x, rect.y-viewRect.y);
        int centerX = (viewRect.width - rect.width) / 2;
        int centerY = (viewRect.height - rect.height) / 2;
        if(rect.x < centerX) { centerX = -centerX; }
        if(rect.y < centerY) { centerY = -centerY; }
        rect.translate(centerX, centerY);
        viewport.scrollRectToVisible(rect);

    }


    /**
     * Starts autoscrolling during a drag when the cursor comes within 25 pixels of the top or
     * bottom edge.
     */
    ViewportAutoscroller autoscroller = new ViewportAutoscroller(this, new Insets(25, 0, 25, 0));

    @Override
    public Insets getAutoscrollInsets()
    {
        return autoscroller.getAutoscrollInsets();
    }


    @Override
    public void autoscroll(Point cursorLoc) {
        autoscroller.autoscroll(cursorLoc);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled table shows the wait cursor on its parent container.
        Cursor cursor = enabled ? Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        getParent().setCursor(cursor);
    }


    /**
     * When several nodes are selected and the clicked row is one of them, the click is ignored so
     * the multi-selection survives, for example to start a drag. Clicks on unselected rows change
     * the selection as usual.
     */
    @Override
    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
        List<TreeNodeWrapper> selectedNodes = getSelectedNodes();
        TreeNodeWrapper selectedNodeAtRow = nodeAtRow(row);
        boolean imposedConstraint = (!CollectionUtil.isEmpty(selectedNodes) && selectedNodes.size() > 1);
        if(!imposedConstraint || selectedNodeAtRow == null) {
            super.changeSelection(row, column, toggle, extend);
        }
    }

    
    @Override
    public void scrollRectToVisible(Rectangle aRect) {
        super.scrollRectToVisible(aRect);
    }


   /**
    * Selects the subclass's default item, expanding toward it and scrolling to it. With the base
    * defaultItem, which returns null, the selection is cleared, assuming the model finds no node
    * for null.
    */
   public boolean selectDefault() {
        if(isBusy()) {
            return false;
        }
        NodeLike defItem = defaultItem();
        boolean bSel = selectItemOrFallback(defItem, true, true);
        return bSel;
    }


    protected NodeLike defaultItem() {
        return null;
    }


    /**
     * When no node is found, clears the selection and returns false. Otherwise it replaces the
     * selection with the node's path, then optionally expands toward the node and scrolls to it;
     * any exception during these steps returns false.
     */
    protected boolean selectItemOrFallback(@Nullable2 NodeLike initSelectItem, boolean expanding, boolean selecting) {
        if(isBusy()) {
            return false;
        }

        ColumnConfig ct = getTreeModel();
        TreeNodeWrapper node = ct.findNode(initSelectItem, null);
        if(node == null) {
            clearSelectionSilently();
            return false;
        }

        TreeTableNode[] nodes = ct.getPathToRoot(node);

        TreePath tp = new TreePath(nodes);

        try
        {

            getTreeSelectionModel().setSelectionPath(tp);

            if(expanding) {
                expandToward(tp);
            }

            if(selecting){
                scrollToSelection();
            }
        }
        catch(Exception ex) {
            Log.logger.error(Log.describe(ex));
            return false;
        }
        return true;
    }

   
    /**
     * A leaf cannot expand, so its parent is expanded instead, which makes the leaf visible.
     */
    protected void expandToward(@NonNull TreePath tp) {

        if(getTreeModel().isLeaf(tp.getLastPathComponent())) {
            TreePath parent = tp.getParentPath();
            tp = parent;
        }
        expandPath(tp);
    }


    /**
     * Replaces the selection with the nodes for the given items. With a bind path, nodes are
     * matched by the value extracted from each item; otherwise they are matched by the item
     * itself. Items with no value, no node or no root path are skipped. The busy flag is held for
     * the whole loop.
     */
    public void selectItems(List<NodeLike> initSelectItems, String bindPath) {

        if(isBusy()) {
            return;
        }
        TreeSelectionModel tsm = getTreeSelectionModel();
        if(tsm==null) return;
        setBusy(true);

        clearSelectionSilently();
        if(CollectionUtil.isEmpty(initSelectItems)) {
            setBusy(false);
            return;
        }

        ColumnConfig ct = getTreeModel();

        for(NodeLike item : initSelectItems) {


            TreeNodeWrapper node = null;

            if(bindPath != null){
                Object bindingValue = Binder.extract(bindPath, item);
                if(bindingValue == null) continue;
                node = ct.findNodeByValue(bindPath, bindingValue, null);
            }
            else {
                node = ct.findNode(item, null);
            }
            if(node == null) continue;
            TreeTableNode[] nodes = ct.getPathToRoot(node);
            if(nodes == null) continue;
            TreePath tp = new TreePath(nodes);
            tsm.addSelectionPath(tp);
        }
        setBusy(false);
    }


    public void scrollToSelection() {
        int selectedRow = getSelectedRow();
        int selectedColumn = getSelectedColumn();
        scrollCellToVisible2(selectedRow, selectedColumn);
    }


    private void detachEditor() {
        if (SelectionManager.getInstance() != null) {
            SelectionManager.getInstance().clearSelection();
        }
    }


    /**
     * An event without a filter rule (attribute entry 6) just refreshes the model. Otherwise the
     * editor selection is cleared before the new rule is reapplied, with expansion and selection
     * on.
     */
    public void onSelectionEvent(FilterEvent ev) {
        if(isBusy()) {
            return;
        }
        Attributes2 attributes = ev.getAttributes();
        FilterRule filterRule = (FilterRule) attributes.get(strings[6]);
        ColumnConfig ct = getTreeModel();
        if(filterRule == null) {
            ct.refresh(this,true);
            return;
        }
        detachEditor();
        ct.reapplyFilter(filterRule, this, true,true);
    }


    /**
     * Synchronized, so two refresh events on this table never run at the same time. The editor
     * selection is cleared before the model refreshes.
     */
    public synchronized void onRefreshEvent(FilterEvent ev){
        if(isBusy()) {
            return;
        }
        detachEditor();
        ColumnConfig ct = getTreeModel();
        ct.refresh(this, true);
    }


    
    @Deprecated
    protected synchronized void clearSelectionSilently() {
        getTreeSelectionModel().clearSelection();
    }


    /**
     * Rebuilds and loads the tree, then removes every selected path, leaving nothing selected.
     */
    protected void resetSelection() {

        if(isBusy()) {
            return;
        }
        DocumentNode root = buildRoot();
        load(root,true,true);

        TreeSelectionModel tsm = getTreeSelectionModel();
        TreePath[] treePaths = tsm.getSelectionPaths();
        tsm.removeSelectionPaths(treePaths);
    }

    /** Repaints the table when the rows of its model change. */
    private class ModelListener implements javax.swing.event.TreeModelListener {
        public void treeNodesChanged(javax.swing.event.TreeModelEvent e) { repaint(); }
        public void treeNodesInserted(javax.swing.event.TreeModelEvent e) { repaint(); }
        public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) { repaint(); }
        public void treeStructureChanged(javax.swing.event.TreeModelEvent e) { repaint(); }
    }
}
