/*
 * A tree table that moves its selection in response to configuration events, lets the user type
 * search text into the selected entry node, and builds a context menu for entry nodes. The
 * onEnter, onStart, onStop and onSave callbacks select rows, while valueChanged pushes a user
 * selection back into the node's import state; the editing flag is raised around that push so
 * callbacks fired during it return early. Search mode is entered by double-clicking one column and
 * left by Enter, focus loss or a single click. While it is active, the table is a registered key
 * handler and handleKeyTyped copies an edited buffer into the selected node. Column names, labels,
 * icons and log messages come from the static strings table.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

/**
 * <p>
 * 支持在选中条目上输入搜索文本的树表格组件。
 * </p>
 * <p>
 * 继承了ConfigSource2树表格的所有特性，并提供上下文菜单。
 * </p>
 */
public class SearchableTreeTable extends DragTreeTable implements ConfigListener, SwingHost, KeyHandler, KeyHandler2 {

    /**
     * Set once from the strings table at the end of class initialization.
     */
    private static final String TABLE_STRING_6;

    private static final String TABLE_STRING_13;

    private static final String TABLE_STRING_14;

    /**
     * 搜索在树中的匹配列，如果没有匹配列则为-1
     */
    private int matchColumn;

    /**
     * Assigned after the superclass constructor returns; buildRoot dereferences it.
     */
    private ModelFactory modelFactory = null;

    /** The application's context menu actions, put before the entry's own. */
    private MenuEntryFactory actions;

    /**
     * Holds 21 entries filled by the static initializer; the indexes used below pick column names,
     * menu labels, icons, config keys and log messages.
     */
    private static final String[] strings;
    
    /**
     * 返回匹配列的索引。如果没有指定匹配列则返回-1。
     *
     * @return 匹配列索引或-1
     */
    public int getMatchColumn() {
        return matchColumn;
    }

    /**
     * 使用指定的模型工厂和树模型创建表格视图。
     *
     * @param modelFactory 提供根节点的模型工厂
     * @param treeModel 该表格的底层树模型
     */
    public SearchableTreeTable(ModelFactory modelFactory, ColumnConfig treeModel, Attributes2 treeProperties, boolean isRoot, int caret, Attributes2 rebuilder, Attributes2 hotkeysModel, List<Attributes2> nodes, Attributes2 filter) {
        super(treeModel, treeProperties, isRoot, caret, rebuilder, hotkeysModel, nodes, filter);
        // blinkTask is a method reference so that blinkSelection can reschedule itself through the
        // same Runnable.
        editing = false;
        matchColumn = -1;
        searchActive = false;
        blinkTask = this::blinkSelection;
        
        // 查找匹配列
        String[] columns = treeModel.getColumnNames();
        if (columns != null) {
            // The loop does not stop at a hit, so the last matching column wins: names [a, X, X],
            // where X equals strings[15], give matchColumn 2.
            for (int index = 0; index < columns.length; index++) {
                if (columns[index].equals(strings[15])) {
                    matchColumn = index;
                }
            }
        }
        
        this.modelFactory = modelFactory;
        int matchColumnIdx = this.getMatchColumn();
        // Only a found match column gets a CellRenderer bound to this table; a failure to install
        // it is logged rather than thrown, so construction completes.
        if (matchColumnIdx != -1) {
            CellRenderer cr = new CellRenderer(this);
            try {
                this.getColumnModel().getColumn(matchColumnIdx).setCellRenderer(cr);
            } catch (Exception e1) {
                Log.logger.error(new StringBuilder(strings[20]).append(e1.toString()).toString());
            }
        }
    }

    /**
     * Optional; while it is null, buildContextMenu omits the application's main items.
     */
    public void setActions(MenuEntryFactory actions) {
        this.actions = actions;
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    /**
     * Busy flag: while it is true, each config callback in this class returns immediately.
     */
    private boolean editing;

    @Override
    public void setBusy(boolean state) {
        editing = state;
    }

    @Override
    public boolean isBusy() {
        return editing;
    }

    /**
     * Maps a wrapper to its item before selecting it; a null wrapper passes a null item to
     * selectItem.
     */
    private void selectNode2(TreeNodeWrapper node) {
        if (node != null) {
            final NodeLike item = getItemOf(node);
            selectItem(item);
        } else {
            selectItem((NodeLike) null);
        }
    }
    
    // 行为处理 ////////////////////////////////////////////////////////////////
    
    @Override
    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        // The key handler is removed even when search was not active, and toggling search off
        // removes it too.
        if (e.getID() == FocusEvent.FOCUS_LOST) {
            if (searchActive) {
                toggleSearchMode();
            }
            AppContext2.getInstance().removeKeyHandler(this);
        }
    }

    @Override
    public void onEnter(ConfigEvent e) {
        if (isBusy()) {
            return;
        }

        // With nothing selected, it falls back to the tree root.
        if (getSelectedNodes().isEmpty()) {
            selectNode2((TreeNodeWrapper) getTreeModel().getRoot());
        } else {
            selectNode2((TreeNodeWrapper) getSelectedNodes().get(0));
        }
    }

    @Override
    public void onExit(ConfigEvent e) {
        if (isBusy()) {
            return;
        }
        repaint();
    }

    @Override
    public void onStart(ConfigEvent e) {
        if (isBusy()) {
            return;
        }

        // The event config carries the node under key strings[4]; the model's findNode maps it to
        // its wrapper before selection.
        final EntryNode node = (EntryNode) e.getConfig().get(strings[4]);
        if (node == null) {
            return;
        }

        final ColumnConfig staTreeModel = (ColumnConfig) getTreeTableModel();
        selectNode2(staTreeModel.findNode(node, null));
    }

    @Override
    public void onStop(ConfigEvent e) {
        if (isBusy()) {
            return;
        }

        // The selection is cleared only when the event names a node.
        final EntryNode node = (EntryNode) e.getConfig().get(strings[4]);
        if (node == null) {
            return;
        }

        selectNode2((TreeNodeWrapper) null);
    }

    @Override
    public void onLoad(ConfigEvent e) {
        if (isBusy()) {
            return;
        }
        repaint();
    }

    @Override
    public void onSave(ConfigEvent e) {
        if (isBusy()) {
            return;
        }

        // Reads key strings[5] rather than strings[4]; a missing entry passes a null item to
        // selectItem.
        final EntryNode node = (EntryNode) e.getConfig().get(strings[5]);
        selectItem((NodeLike) node);
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // Only a single selected EntryNode is forwarded. setBusy brackets the import-state select
        // so any config callbacks fired during it return early instead of re-selecting.
        final NodeLike suo = getSingleSelected();
        if (suo == null || !(suo instanceof EntryNode)) {
            return;
        }

        EntryNode node = (EntryNode) suo;
        setBusy(true);
        node.getImportState().select(node);
        setBusy(false);
    }

    /**
     * searchText stays null until the first toggleSearchMode, which replaces it with a fresh
     * buffer on every toggle.
     */
    private boolean searchActive;
    private StringBuilder searchText;

    /**
     * 在搜索模式下处理按键事件。
     *
     * @param e 键盘按键事件
     * @return 如果事件已处理返回true，否则返回false
     */
    @Override
    public boolean handleKeyTyped(KeyEvent e) {
        // Before any toggle the buffer does not exist, so the event is logged and reported as
        // unhandled.
        if (searchText == null) {
            Log.logger.error(strings[10]);
            return false;
        }
        if (searchActive && e.getID() == KeyEvent.KEY_PRESSED) {
            char c = e.getKeyChar();
            int key = e.getKeyCode();
            // Enter only leaves search mode and writes nothing to the node.
            if (key == KeyEvent.VK_ENTER) {
                toggleSearchMode();
            } else {
                // Backspace drops the last character and is ignored on an empty buffer; other
                // defined characters are appended. For "ab", Backspace leaves "a", and the node
                // then receives "a", because the whole buffer is written on each key.
                if (key == KeyEvent.VK_BACK_SPACE) {
                    int l = searchText.length();
                    if (l > 0) {
                        searchText.deleteCharAt(l - 1);
                    }
                } else if (Character.isDefined(c)) {
                    searchText.append(c);
                }
                final NodeLike suo = getSingleSelected();
                if (suo != null && suo instanceof EntryNode) {
                    EntryNode node = (EntryNode) suo;
                    node.setSearchText(searchText.toString(), true, true);
                }
            }
            // In search mode every pressed key counts as consumed, even one that changes nothing.
            return true;
        }
        return false;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A double-click on the column named strings[0] toggles search and one on strings[3]
        // resets the node, both skipping the superclass. A single click while searching leaves
        // search and still reaches super.
        final int column = columnFromEvent(e);
        if (e.getClickCount() > 1) {
            String[] columns = getTreeModel().getColumnNames();
            if (strings[0].equalsIgnoreCase(columns[column])) {
                toggleSearchMode();
                return;
            } else if (strings[3].equalsIgnoreCase(columns[column])) {
                resetNode();
                return;
            }
        } else if (searchActive) {
            toggleSearchMode();
        }

        super.mousePressed(e);
    }

    private void resetNode() {
        final NodeLike suo = getSingleSelected();
        if (suo == null || !(suo instanceof EntryNode)) {
            return;
        }

        EntryNode node = (EntryNode) suo;
        // Resets the selected entry with argument 0, then revalidates and repaints so changed row
        // contents show.
        node.reset(0);
        revalidate();
        repaint();
    }

    private void toggleSearchMode() {
        // Each toggle starts a new buffer. On entry it is seeded with the node's current search
        // text so typing extends it; the key handler is registered and blinking starts.
        searchText = new StringBuilder();
        searchActive = !searchActive;
        if (searchActive) {
            final NodeLike suo = getSingleSelected();
            if (suo == null || !(suo instanceof EntryNode)) {
                return;
            }
            EntryNode node = (EntryNode) suo;
            
            AppContext2.getInstance().addKeyHandler(this);
            setSelectionBackground(Colors.SEARCH_BACKGROUND);
            blinkTask.run();

            searchText.append(node.getSearchText());
        } else {
            setSelectionBackground(Colors.SELECTION_BACKGROUND);
            AppContext2.getInstance().removeKeyHandler(this);
        }
    }

    Runnable blinkTask;

    // 搜索模式下使当前选择的背景颜色闪烁
    private void blinkSelection() {
        // Flips between the selection and blink backgrounds. While search is active it schedules
        // blinkTask again through Retry with 200*1000*1000 as the period argument; once search is
        // inactive it restores the normal selection background.
        if (getSelectionBackground().equals(Colors.SELECTION_BACKGROUND)) {
            setSelectionBackground(Colors.BLINK_BACKGROUND);
        } else {
            setSelectionBackground(Colors.SELECTION_BACKGROUND);
        }
        if (searchActive) {
            Retry.scheduleRepeating(blinkTask, 200 * 1000 * 1000L, 0L);
        } else {
            setSelectionBackground(Colors.SELECTION_BACKGROUND);
        }
    }

    private int columnFromEvent(MouseEvent e) {
        // Converts the view column under the mouse to a model index, so name lookups follow the
        // model's column order even after columns are moved.
        final int eCol = columnAtPoint(new Point(e.getX(), e.getY()));
        return convertColumnIndexToModel(eCol);
    }

    // 上下文菜单 ////////////////////////////////////////////////////////////////
    // 此方法构建用于配置的上下文菜单。
    public List<MenuEntry> buildContextMenu(ActionContext context) {
        // Application items come first. An EntryNode then adds its document items, a separator, a
        // save item when its builder produces something, another separator and the tag
        // suggestions. A persisted node saves in place; otherwise it saves as a new entry.
        final List<MenuEntry> items = new ArrayList<MenuEntry>();
        if (actions != null) {
            items.addAll(actions.buildMainItems(context));
        }

        final FolderItem supplier = context.provider();
        if (supplier instanceof EntryNode) {
            EntryNode node = (EntryNode) supplier;
            addEntryItems(items, node);

            // 分隔符
            items.add(new SeparatorMenuItem());

            final EntryItemBuilder itemBuilder = new EntryItemBuilder(node);
            if (itemBuilder.build() != null) {
                final Messages label;
                Runnable action;

                if (node.isPersisted()) {
                    label = new Messages(strings[9]);
                    action = () -> AppContext2.getInstance().saveEntry(node);
                } else {
                    label = new Messages(strings[9]);
                    action = () -> AppContext2.getInstance().saveEntryAs(node);
                }
                final SizedActionEntry saveItem = new SizedActionEntry(label, strings[11], action);
                items.add(saveItem);
            }

            // 分隔符
            items.add(new SeparatorMenuItem());
            
            items.addAll(buildSuggestionItems(node));
        }

        return items;
    }

    /**
     * 添加与实体节点相关的操作。
     *
     * @param entries 添加操作的列表
     * @param node 要为其添加操作的实体节点
     */
    private void addEntryItems(@NonNull List<MenuEntry> entries, @NonNull EntryNode node) {
        // hasSigs starts as whether every signature name is already a tag. A named scan with
        // missing tags adds a scan item and sets hasSigs. Each signature item gets !hasSigs as its
        // flag and hasSigs is set after it, so only the first item can get true, and only when no
        // scan item was added and not every signature was already a tag.
        boolean hasSigs = hasAllTags(node);
        if (!"".equals(node.getScanName()) && !hasSigs) {
            addScanItem(entries, node);
            hasSigs = true;
        }

        entries.add(new SeparatorMenuItem());
        
        for (BaseDocument sig : node.getSignatures()) {
            // The signature name is prefixed with a space for the label.
            final String label = " " + sig.getName();
            final SizedActionEntry action = new SizedActionEntry(
                    new Messages(strings[16], label),
                    !hasSigs,
                    strings[1],
                    () -> {
                        // Records the document source on the node before opening the signature
                        // document.
                        if (node instanceof EntryNode) {
                            node.documentSource = DocumentSource.UHD;
                        }
                        AppContext2.getInstance().openDocument(node, sig, null);
                    });
            hasSigs = true;
            entries.add(action);
        }
    }

    /**
     * 如果可用，添加一个扫描项。
     */
    private void addScanItem(List<MenuEntry> entries, EntryNode node) {
        // The item is offered only when an import state exists and finds a document by the scan
        // name; the target it opens is captured when the menu is built.
        final ImportState s = node.getImportState();
        if (s != null) {
            final BaseDocument scan = s.findDocument(node.getScanName());
            if (scan != null) {
                final BaseDocument scan2 = scan.getTarget();
                final SizedActionEntry action = new SizedActionEntry(
                        new Messages(strings[12]),
                        true,
                        strings[8],
                        () -> {
                            if (node instanceof EntryNode) {
                                node.documentSource = DocumentSource.SCAN;
                            }
                            AppContext2.getInstance().openDocument(node, scan2, null);
                        });
                entries.add(action);
            }
        }
    }

    /**
     * 当每个特征码都已添加时返回true。
     */
    private boolean hasAllTags(@NonNull EntryNode node) {
        // Returns false at the first signature whose name is not among the tags; a node without
        // signatures yields true.
        final List<String> tags = node.getTagNames();
        for (BaseDocument sig : node.getSignatures()) {
            if (!tags.contains(sig.getName())) {
                return false;
            }
        }

        return true;
    }

    private static List<SizedActionEntry> buildSuggestionItems(EntryNode selected) {
        // With no node or no configured labels, it returns an empty immutable list.
        if (selected == null || CollectionUtil.isEmpty(RenderSettings.labels)) {
            return Collections.emptyList();
        }

        final List<SizedActionEntry> menuList = new ArrayList<>(RenderSettings.labels.length);
        // 构建全局标签列表
        for (final String label : RenderSettings.labels) {
            // Blank labels are skipped and the rest are trimmed. The tag equal to strings[2] is
            // labeled strings[17] and others strings[7]. A tag equal to the node's non-empty
            // current tag gets icon strings[18], others strings[19]. Each item sets its tag and is
            // enabled per isAllowed((byte) 2).
            if (!CollectionUtil.isEmpty(label)) {
                final String tag = label.trim();
                final Messages name = tag.equals(strings[2]) ? new Messages(strings[17]) : new Messages(SearchableTreeTable.strings[7]);
                boolean selectedTag = false;
                if (tag.equals(selected.getTag()) && !tag.equals("")) {
                    selectedTag = true;
                }
                final String icon = selectedTag ? strings[18] : strings[19];
                final Runnable action = () -> selected.setTag(tag);
                final SizedActionEntry item = new SizedActionEntry(name, icon, action);
                item.setEnabled(selected.isAllowed((byte) 2));
                menuList.add(item);
            }
        }
        return menuList;
    }
    
    @Override
    public void onModelEvent(ModelEvent e) {
        // Only selection changes are handled, by collecting nodes through ItemTree for this table;
        // other types are ignored.
        ModelEventType svp = e.getType();
        switch (svp) {
            case SELECTION_CHANGED:
                ItemTree.collectNodes(e, this, null, null);
                break;

            default:
                break;
        }
    }

    @Override
    protected DocumentNode buildRoot() {
        return modelFactory.createRoot();
    }
    
    static {
        // Fills the strings table in two passes, each with its own key and starting chunk length.
        // Each chunk character is XORed with the key and with maskFor of its position; the
        // character after a chunk gives the next chunk's length, and a pass ends when the position
        // reaches its text's end.
        String[] decrypted = new String[21];
        int index = 0;
        String encryptedString = "";
        int offset = encryptedString.length();
        char chunkSize = 8;
        int position = -1;
        int key = 111;
        boolean secondPart = false;
        while (true) {
            position++;
            String chunk = encryptedString.substring(position, position + chunkSize);
            char[] buffer = chunk.toCharArray();
            int i = 0;
            // 第一个字符总是被解码，即使块只有一个字符
            do {
                buffer[i] ^= key ^ maskFor(i);
                i++;
            } while (i < buffer.length);
            decrypted[index++] = new String(buffer).intern();
            position += chunkSize;
            if (position < offset) {
                chunkSize = encryptedString.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encryptedString = "";
            offset = encryptedString.length();
            chunkSize = '#';
            position = -1;
            key = 7;
        }
        strings = decrypted;
        TABLE_STRING_13 = strings[13];
        TABLE_STRING_14 = strings[14];
        TABLE_STRING_6 = strings[6];
    }

    /**
     * The mask cycles with period 7, so chunk position 7 uses the same value as position 0.
     */
    private static int maskFor(int i) {
        switch (i % 7) {
            case 0:
                return 99;
            case 1:
                return 33;
            case 2:
                return 49;
            case 3:
                return 44;
            case 4:
                return 25;
            case 5:
                return 31;
            default:
                return 96;
        }
    }
}
