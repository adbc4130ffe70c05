/*
 * Supplies the buttons, menu items, toolbar entries and hidden actions that a node panel shows. It
 * extends the base provider's lists with entries that apply only when the given column factory is
 * a BinaryContent. A static initializer fills a table of interned strings, which the methods index
 * for labels, tooltips, icons and log prefixes. It then creates the two shared toggle flags and
 * the lock-button column definition. buildActions appends an export and share group, and
 * buildMenuItems appends a list-assembly entry whose columns come from fixed fields, visible
 * properties and sublist rules. addItems puts pivot controls before the base items, and
 * buildHiddenActions reuses buildActions with the main visibility set to HIDDEN.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public class NodeActionFactory extends BaseActionProvider
{
    static AppServices handler;
    /**
     * Toggle state for every pivot group built in addItems; it starts false and, being static, is
     * shared by all instances.
     */
    private static AtomicBoolean hiddenFlag;
    /**
     * Toggle state for every list-assembly group; it starts true and is shared by all instances.
     */
    private static AtomicBoolean sharedFlag;
    /**
     * Column definition for the button that addPivotButton adds to each BinaryContent panel, built
     * once in the static initializer.
     */
    private static final EditableProperty<BinaryContent, ButtonFactory> lockButtonDef;
    /**
     * Strings looked up by fixed index 0 to 20, so reordering entries changes every label, tooltip
     * and log message that uses them.
     */
    private static final String[] stringTable;

    static {
        // The string table is decoded from two blobs of length-prefixed chunks.
        final String[] table = new String[21];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '#';
        int offset = -1;
        int seed = 115;
        boolean lastBlob = false;
        // Each pass decodes one chunk that starts just after offset into the next table slot. It
        // then reads the next chunk's length from the character right after that chunk, or
        // switches to the second blob with a new seed and first length.
        while (true) {
            offset++;
            final char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                // Each character is XORed with seed XOR one of seven masks picked by its position
                // modulo 7, so the key pattern repeats every seven characters.
                switch (pos % 7) {
                    case 0: {
                        mask = 68;
                        break;
                    }
                    case 1: {
                        mask = 54;
                        break;
                    }
                    case 2: {
                        mask = 24;
                        break;
                    }
                    case 3: {
                        mask = 54;
                        break;
                    }
                    case 4: {
                        mask = 92;
                        break;
                    }
                    case 5: {
                        mask = 66;
                        break;
                    }
                    default: {
                        mask = 91;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            // count advances once per chunk, and the table has room for 21 chunks across both
            // blobs.
            table[count++] = new String(chars).intern();
            // offset now points at the next chunk's length character, and the offset++ at the top
            // of the loop steps past it.
            if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            // lastBlob is set only at the switch, so the loop ends after the second blob's last
            // chunk.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u001f';
            offset = -1;
            seed = 105;
            lastBlob = true;
        }
        stringTable = table;
        NodeActionFactory.hiddenFlag = new AtomicBoolean(false);
        NodeActionFactory.sharedFlag = new AtomicBoolean(true);
        // The first function builds a JButton spec that is read-only for locked contexts and
        // enabled otherwise. The second runs on click, selects the AppContext default and returns
        // true. The third gives DISABLED for locked contexts and ENABLED otherwise.
        lockButtonDef = ColumnFactory.create(ColumnType.BUTTON, NodeActionFactory.stringTable[12], ctx -> new ButtonFactory(new Messages(NodeActionFactory.stringTable[17]), (Messages) null, (String) null, Integer.valueOf(32), ctx.isLocked() ? Visibility.READ_ONLY : Visibility.ENABLED, true, JButton.class), (ctx, button) -> {
            final AppContext appCtx = AppContext.getInstance();
            appCtx.selectDefault();
            return true;
        }, ctx -> ctx.isLocked() ? Visibility.DISABLED : Visibility.ENABLED);
    }
    
    /**
     * Starts from the base list and returns it unchanged for anything that is not a BinaryContent.
     * For nodes it appends one ItemGroup holding an export button, which runs RunStaticAction on
     * the node, and the share button from createSharingButton. The visibility arguments reach only
     * the base call.
     */
    @Override
    public List<Action3> buildActions(final ColumnFactory fp, final Visibility vis, Visibility left_vis, final Visibility right_vis, Visibility copy_vis) {
        final List<Action3> buttons = super.buildActions(fp, vis, left_vis, right_vis, copy_vis);
        if (!(fp instanceof BinaryContent)) {
            return buttons;
        }
        final BinaryContent node = (BinaryContent)fp;
        final PanelBuilder flags = null;
        final LayoutBuilder p = Bindings.errorStyle();
        final RunStaticAction action = new RunStaticAction(this, "", node);
        final Messages msg5 = new Messages(NodeActionFactory.stringTable[2]);
        final ButtonFactory spec = new ButtonFactory(msg5, Messages.EMPTY, (String) null, (String) null, 32, Visibility.ENABLED, true, JButton.class, (Cursor) null, (String) null, action);
        final Messages msg6 = new Messages(NodeActionFactory.stringTable[8]);
        final ButtonFactory spec2 = createSharingButton(node);
        final ActionItem copyItem = new ActionItem(msg5, Flag.EXPORT, fp, spec, flags);
        final ActionItem shareItem = new ActionItem(msg6, Flag.SHARE, fp, spec2, flags);
        // The group uses this.valueLookup, the same object getDefaultAction returns.
        buttons.add(new ItemGroup(null, 0, p, this.valueLookup, copyItem, shareItem));
        return buttons;
    }
    
    /**
     * Non-node factories get an empty list rather than the base menu items. Nodes get the base
     * items followed by the optional list-assembly entry.
     */
    @Override
    public List<Action3> buildMenuItems(final ColumnFactory fp) {
        final List<Action3> buttons = new ArrayList<Action3>();
        if (!(fp instanceof BinaryContent)) {
            return buttons;
        }
        final BinaryContent node = (BinaryContent)fp;
        buttons.addAll(super.buildMenuItems(fp));
        this.addListAssemblyAction(fp, buttons, node);
        return buttons;
    }
    
    /**
     * Adds nothing unless the node supports list assembly. Otherwise it wraps one TypedContext
     * over collectColumns in a group toggled by the static sharedFlag.
     */
    private void addListAssemblyAction(final ColumnFactory fp, final List<Action3> buttons, final BinaryContent node) {
        if (!node.supportsListAssembly()) {
            return;
        }
        final LayoutBuilder p = new LayoutBuilder();
        final List<Column2> fields = this.collectColumns(node);
        final Messages msg = new Messages(NodeActionFactory.stringTable[14]);
        final Flag act = Flag.LIST_ASSEMBLY;
        final TypedContext listSpec = new TypedContext(msg, act, fp, fields, p);
        buttons.add(new ItemGroup(msg, new Action3[] { listSpec }).setToggleState(NodeActionFactory.sharedFlag));
    }
    
    /**
     * The result holds name, diameter and length first, then every property whose read level is
     * not HIDE, then any sublist columns from the rules. The ArrayList copy is needed because
     * Arrays.asList is fixed-size and would throw on add.
     */
    List<Column2> collectColumns(final BinaryContent node) {
        final List<Column2> fields = new ArrayList<Column2>(Arrays.asList(CommonField.NAME, ColumnField.DIAMETER, ColumnField.LENGTH));
        Property.allProperties().forEach(f -> {
            if (f.getReadLevel() != Visibility2.HIDE) {
                fields.add((Column2)f);
            }
        });
        this.addSublistColumns(node, fields);
        return fields;
    }
    
    /**
     * Returns false and leaves the list alone for a null node or a disabled RuleLoader. Otherwise
     * it returns what forEachRule returns after passing each rule to the iteratee.
     */
    private boolean addSublistColumns(final BinaryContent node, final List<Column2> list) {
        final RuleLoader inspector = RuleLoader.getInstance();
        if (node == null || !inspector.isEnabled()) {
            return false;
        }
        // Skips wrappers that are not SUBLIST_COLUMN and logs an error with the node label when
        // the argument list is empty. Otherwise it looks up only the first argument's key, and a
        // null lookup adds nothing.
        final Consumer<ColumnListener> iteratee = w -> {
            final SublistWrapper config = (SublistWrapper)w;
            if (config.getType() != ColumnType.SUBLIST_COLUMN) {
                return;
            }
            else {
                final List<ColumnRef> types = config.getArgs();
                if (CollectionUtil.isEmpty((Collection)types)) {
                    Log.logger.error(new StringBuilder(String.valueOf(NodeActionFactory.stringTable[4])).append(node.getLabel()).toString());
                    return;
                }
                else {
                    final ColumnRef type = types.get(0);
                    final Column2 fd = inspector.findRule(type.getKey(), node);
                    if (fd == null) {
                        return;
                    }
                    else {
                        list.add(fd);
                        Log.logger.debug(new StringBuilder(String.valueOf(NodeActionFactory.stringTable[3])).append(fd.name()).toString());
                        return;
                    }
                }
            }
        };
        final int level = inspector.getLevel();
        // The extra debug line is written only above level 1: level 2 logs it, level 1 does not.
        if (level > 1) {
            Log.logger.debug(new StringBuilder(String.valueOf(NodeActionFactory.stringTable[0])).append(node.getLabel()).toString());
        }
        return inspector.forEachRule(iteratee, node);
    }
    
    /**
     * Shareable nodes get an enabled button with an empty tooltip text. Other nodes get a disabled
     * button whose tooltip is the Sharing feature text. Either way the click action is a
     * RegisterNodeAction for the node, set after construction.
     */
    public static ButtonFactory createSharingButton(final BinaryContent node) {
        final String shareTip = node.isShareable() ? "" : Feature.Sharing.getText();
        final Messages tip = new Messages(null, shareTip);
        final RegisterNodeAction mItem = new RegisterNodeAction("", node);
        final Visibility vis = node.isShareable() ? Visibility.ENABLED : Visibility.DISABLED;
        final ButtonFactory shareButton = new ButtonFactory(new Messages(NodeActionFactory.stringTable[16]), tip, NodeActionFactory.stringTable[9], 15, vis, true, JButton.class);
        shareButton.setAction(mItem);
        return shareButton;
    }
    
    /**
     * A null element is logged as an error and nothing opens. Otherwise the display name is logged
     * and an InfoWindow on the current session is shown. Any exception from getting the session or
     * showing the window is logged, not thrown.
     */
    public static void openWindow(final Element2 s) {
        if (s == null) {
            Log.logger.error(NodeActionFactory.stringTable[19]);
            return;
        }
        Log.logger.info(new StringBuilder(String.valueOf(NodeActionFactory.stringTable[1])).append(s.getDisplayName()).append("").toString());
        try {
            final WebContext session = AppContext3.current().getSession();
            new InfoWindow(session, s).setVisible(true);
        }
        catch (Exception ex) {
            Log.logger.error(new StringBuilder(String.valueOf(NodeActionFactory.stringTable[13])).append(Log.formatError(ex)).toString());
        }
    }
    
    /**
     * The last visibility passed to createItems is READ_ONLY for non-node factories, DISABLED for
     * locked or read-only nodes and ENABLED otherwise. Every other slot is ENABLED. An ID label is
     * appended only while Debug is active.
     */
    @Override
    public List<Action3> buildToolbar(final ColumnFactory fp) {
        Visibility undo = Visibility.READ_ONLY;
        if (fp instanceof BinaryContent) {
            final BinaryContent sketch = (BinaryContent)fp;
            undo = (sketch.isLockEnabled() || sketch.isReadOnly() ? Visibility.DISABLED : Visibility.ENABLED);
        }
        final List<Action3> items = this.createItems(fp, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED, undo);
        if (!Debug.isActive()) {
            return items;
        }
        final Messages idTitle = new Messages(NodeActionFactory.stringTable[6]);
        final ComponentItem compItem = new ComponentItem(idTitle, CommonField.ID, fp, Bindings.labelStyle());
        items.add(compItem);
        return items;
    }
    
    @Override
    public ComponentItem createLockAction(final ColumnFactory fp, final Visibility vis) {
        return this.createLockToggle(fp, vis);
    }
    
    /**
     * Builds a JToggleButton spec with two icons and no action. The tooltip is empty for non-node
     * factories and otherwise picks one of two texts by whether the node's lock is enabled. The
     * same tooltip is the item's label.
     */
    public ComponentItem createLockToggle(final ColumnFactory fp, final Visibility vis) {
        final Action func = null;
        final List<String> icons = ButtonFactory.asList(new String[] { NodeActionFactory.stringTable[20], NodeActionFactory.stringTable[18] });
        Messages tip = Messages.EMPTY;
        if (fp instanceof BinaryContent) {
            final BinaryContent node = (BinaryContent)fp;
            tip = (node.isLockEnabled() ? new Messages(NodeActionFactory.stringTable[5]) : new Messages(NodeActionFactory.stringTable[7]));
        }
        final ButtonFactory spec = new ButtonFactory(Messages.EMPTY, tip, null, icons, Integer.valueOf(NodeActionFactory.buttonWidth), vis, false, JToggleButton.class, null, null, func);
        return new ActionItem(tip, Flag.LOCK, fp, spec, lockDefinition);
    }
    
    /**
     * Main visibility is HIDDEN. The left and copy slots are READ_ONLY for a read-only node and
     * ENABLED otherwise, and the right slot is always ENABLED.
     */
    @Override
    public List<Action3> buildHiddenActions(final ColumnFactory fp) {
        Visibility readOnly;
        if (fp instanceof BinaryContent && ((BinaryContent)fp).isReadOnly()) {
            readOnly = Visibility.READ_ONLY;
        }
        else {
            readOnly = Visibility.ENABLED;
        }
        return this.buildActions(fp, Visibility.HIDDEN, readOnly, Visibility.ENABLED, readOnly);
    }
    
    /**
     * Ignores its arguments and returns the shared valueLookup.
     */
    @Override
    public Action3 getDefaultAction(final Visibility hidden, final Visibility readonly, final ColumnFactory node) {
        return this.valueLookup;
    }
    
    /**
     * When the element has pivots, adds a group of a pivots-drawn component and a pivot action,
     * toggled by the static hiddenFlag. It then adds the lockButtonDef button and finally the base
     * items, so these entries come before the base ones.
     */
    @Override
    protected void addItems(final ColumnFactory fp, final List<Action3> buttons) {
        final Element2 sketch = (Element2)fp;
        if (sketch.hasPivots()) {
            final Messages t1 = new Messages(NodeActionFactory.stringTable[10]);
            final Flag f5 = Flag.PIVOTS_DRAWN;
            final ComponentItem i5 = new ComponentItem(t1, f5, fp);
            final PivotRole p2 = PivotRole.PIVOT;
            final ActionItem i6 = new ActionItem(Messages.EMPTY, p2, sketch, p2.pivotFor(sketch), null);
            final ItemGroup g4 = new ItemGroup(new Messages(NodeActionFactory.stringTable[15]), 0, new Action3[] { i5, i6 });
            buttons.add(g4.setToggleState(NodeActionFactory.hiddenFlag));
        }
        this.addPivotButton(fp, buttons);
        super.addItems(fp, buttons);
    }
    
    /**
     * Only for BinaryContent: adds one ActionItem whose spec comes from lockButtonDef.read on the
     * node at build time.
     */
    private void addPivotButton(final ColumnFactory fp, final List<Action3> buttons) {
        final ColumnFactory fp2 = fp;
        if (fp2 instanceof BinaryContent) {
            final BinaryContent sketch = (BinaryContent)fp2;
            final ActionItem actionItem = new ActionItem(null, NodeActionFactory.lockButtonDef, fp, NodeActionFactory.lockButtonDef.read(sketch), null);
            buttons.add(actionItem);
        }
    }
    
    /**
     * Builds a new Messages from table entry 11 on every call.
     */
    @Override
    @NonNull
    public Messages getTitle() {
        return new Messages(NodeActionFactory.stringTable[11]);
    }
}
