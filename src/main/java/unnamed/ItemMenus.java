/*
 * Builds context-menu entry lists for several kinds of clicked objects: a plain entry, a Gantt
 * task, a data source and a cache value, plus a quick-actions menu for the log table. Most
 * builders read the clicked object from the ClickContext provider and fetch the MainWindow2
 * singleton. Each adds text items whose runnables call into the window's tables or into the
 * FileActions and ItemCommands helpers. Labels come from menuLabels, filled once by the static
 * initializer before any builder can run. Several builders return null rather than a list when the
 * window or provider is missing, so callers must handle both null and an empty list.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ItemMenus {

    /**
     * Label table that the builders index by fixed positions; it has 41 slots, and any slot the
     * decoder did not fill stays null.
     */
    private static final String[] menuLabels;
    // Decodes the label table from two encoded blocks; each chunk's length is stored in the char before it.
    static {
        // Sized for 41 labels; the highest index the builders use is 40.
        final String[] decoded = new String[41];
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Length of the first chunk of the first block only; every later chunk length is read from
        // the encoded text itself.
        int chunkLength = 20;
        // Starts at -1 so that the increment at the top of the loop reads the first chunk from
        // index 0.
        int readOffset = -1;
        // Mixed into every per-position key for the first block; the second block switches to its
        // own seed.
        int seed = 101;
        boolean secondBlock = false;
        while (true) {
            // After the first chunk, this steps over the length char that precedes each chunk.
            readOffset++;
            final char[] chars = encoded.substring(readOffset, readOffset + chunkLength).toCharArray();
            int inner = 0;
            do {
                int key;
                // The key cycles through seven constants by position within the chunk, so position
                // 7 reuses the key of position 0; each char is XORed with seed XOR key.
                switch (inner % 7) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 27;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 38;
                        break;
                    case 4:
                        key = 71;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 117;
                        break;
                }
                chars[inner] ^= (seed ^ key);
                inner++;
            } while (inner < chars.length);
            // Interned, so equal labels share one String instance.
            decoded[decodedCount++] = new String(chars).intern();
            // readOffset now points at the next chunk's length char, which the increment at the
            // loop top steps over once the length is read.
            readOffset += chunkLength;
            // If the block has more text, the char here is taken as a number and becomes the next
            // chunk's length.
            if (readOffset < encodedLength) {
                chunkLength = encoded.charAt(readOffset);
                continue;
            }
            // When the second block is finished the loop ends. Otherwise it switches to the second
            // block, with first-chunk length 10 and seed 23, and resets readOffset to -1 for the
            // same reason as before.
            if (secondBlock)
                break;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 10;
            readOffset = -1;
            seed = 23;
            secondBlock = true;
        }
        // Assigned once, so label positions are fixed by decode order and every index used below
        // depends on it.
        menuLabels = decoded;
    }

    /**
     * Quick actions for the log table: refresh, stop and reset. The context and add-on manager are
     * not used, and null is returned when no main window exists. The runnables call getLogTable()
     * when clicked rather than now, so they act on whichever table the window holds at that
     * moment.
     */
    public static List<MenuEntry> buildQuickActionsMenu(@NonNull ClickContext context,
                                                @NonNull AddonManager addonManager) {
        final MainWindow2 app = MainWindow2.getInstance();
        if(app == null)
            return null;
        final List<MenuEntry> menu = new ArrayList<>();
        menu.add(MenuFactory.createTextItem(menuLabels[31], menuLabels[36],
                true, false, () -> app.getLogTable().refresh(app)));
        menu.add(MenuFactory.createTextItem(menuLabels[29], menuLabels[4],
                true, false, () -> app.getLogTable().stop(app)));
        menu.add(MenuFactory.createTextItem(menuLabels[28], menuLabels[4],
                true, false, () -> app.getLogTable().reset(app)));
        return menu;
    }

    public static List<MenuEntry> buildEditMenu(@NonNull ClickContext context,
                                                @NonNull AddonManager addonManager) {
        final List<MenuEntry> menu = new ArrayList<>();
        // A provider of any other type throws ClassCastException. With no provider, this builder
        // returns an empty list, not null.
        final Entry item = (Entry) context.provider();
        if(item == null)
            return menu;
        final MainWindow2 ui = MainWindow2.getInstance();
        // ui and app may be null here; they are still captured and handed as they are to the
        // FileActions calls when an entry is clicked.
        final Session app = (ui != null) ? ui.getController() : null;
        menu.add(MenuFactory.createTextItem(menuLabels[3], "",
                true, false, () -> FileActions.openEditor(app, item)));
        menu.add(MenuFactory.createTextItem(menuLabels[17], "",
                true, false, () -> FileActions.showEditDialog(ui, item)));
        // The hide and export entries appear only while the MY4D_EXTENDED feature is on, and they
        // sit between edit and delete.
        if(Feature.MY4D_EXTENDED.isEnabled()) {
            menu.add(MenuFactory.createTextItem(menuLabels[9], "",
                    true, false, () -> FileActions.hideItem(app, item)));
            menu.add(MenuFactory.createTextItem(menuLabels[34], "",
                    true, false, () -> FileActions.exportFile(ui, item)));
        }
        menu.add(MenuFactory.createTextItem(menuLabels[5], "",
                true, false, () -> FileActions.deleteItem(ui, item)));
        return menu;
    }

    /**
     * Menu for a Gantt task. Returns null if the window or the task is missing. In extended mode,
     * a click whose component is a DialogTreePanel gets the shorter extended menu instead.
     */
    public static List<MenuEntry> buildItemMenu(@NonNull ClickContext context,
                                                @NonNull AddonManager addonManager) {
        final MainWindow2 app = MainWindow2.getInstance();
        if(app == null)
            return null;
        final Session adapter = app.getController();
        final GanttTask ref = (GanttTask) context.provider();
        if(ref == null)
            return null;
        if(Feature.MY4D_EXTENDED.isEnabled() && context.component() instanceof DialogTreePanel)
            return buildExtendedItemMenu(app, ref);
        final List<MenuEntry> menu = new ArrayList<>();
        menu.add(MenuFactory.createTextItem(menuLabels[1], "",
                true, false, () -> app.getEventsTable().select(app, ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[6], "",
                true, false, () -> ItemCommands.showInPreview(app, (BaseItem) ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[10], "",
                true, false, () -> ItemCommands.attachContent(app, ref)));
        // The range-editor entry needs a controller, so it is left out when getController returns
        // null.
        if(adapter != null)
            menu.add(MenuFactory.createTextItem(menuLabels[38], "",
                    true, false, () -> FileActions.openEditor(adapter, ref.getRange())));
        menu.add(MenuFactory.createTextItem(menuLabels[21], "",
                true, false, () -> ItemCommands.openEditorDialog(app, ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[5], "",
                true, false, () -> ItemCommands.confirmRemoveItem(app, ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[2], "",
                true, false, () -> ItemCommands.openModuleSettings(app, ref)));
        // In extended mode two more entries are added, but only for a task whose resource is an
        // Element3 or a BaseState; for any other resource, the menu built so far is returned.
        if(Feature.MY4D_EXTENDED.isEnabled()) {
            ModelObject resource = ref.getResource();
            if(resource == null ||
                    (!(resource instanceof Element3) && !(resource instanceof BaseState)))
                return menu;
            menu.add(MenuFactory.createTextItem(menuLabels[16], "",
                    true, false, () -> ItemCommands.openEntryFrame(app, ref)));
            menu.add(MenuFactory.createTextItem(menuLabels[11], "",
                    true, false, () -> ItemCommands.openEntryTable(app, ref)));
        }
        return menu;
    }

    /**
     * Extended task menu with four entries: edit and properties dialogs on the window's optional
     * table, module settings, and detach. The table is fetched once here, while the menu is built,
     * so both dialog runnables use that same instance.
     */
    private static List<MenuEntry> buildExtendedItemMenu(
        @NonNull MainWindow2 app, @NonNull GanttTask ref) {
        final List<MenuEntry> menu = new ArrayList<>();
        final DialogTreePanel table2 = app.getOptionalTable();
        // Each Attributes2 is created and set at build time, not when its entry is clicked.
        new Attributes2().set(menuLabels[39], ref);
        menu.add(MenuFactory.createTextItem(menuLabels[33], "",
                true, false, () -> table2.showEditDialog(app, ref)));
        new Attributes2().set(menuLabels[25], ref);
        menu.add(MenuFactory.createTextItem(menuLabels[26], "",
                true, false, () -> table2.showPropertiesDialog(app, ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[14], "",
                true, false, () -> ItemCommands.openModuleSettings(app, ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[8], "",
                true, false, () -> ItemCommands.confirmDetachItem(app, ref)));
        return menu;
    }

    /**
     * Menu for a data source. activeName is read before the window check and is used only to
     * choose the toggle label.
     */
    public static List<MenuEntry> buildFolderMenu(@NonNull ClickContext context,
                                                  @NonNull AddonManager addonManager) {
        final String activeName = Session.currentKey();
        final MainWindow2 app = MainWindow2.getInstance();
        if(app == null)
            return null;
        final Session adapter = app.getController();
        final DataSource2 ref = (DataSource2) context.provider();
        if(ref == null)
            return null;
        final List<MenuEntry> menu = new ArrayList<>();
        menu.add(MenuFactory.createTextItem(menuLabels[24], "",
                true, false, () -> ItemCommands.openPreview(app, ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[20], "",
                true, false, () -> ItemCommands.showItemAssignment(app, ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[13], "",
                true, false, () -> ItemCommands.openEntries(app, ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[40], "",
                true, false, () -> app.getEventsTable().select(app, ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[30], "",
                true, false, () -> ItemCommands.showInPreview(app, (BaseItem) ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[21], "",
                true, false, () -> ItemCommands.openSequenceEditor(app, ref)));
        // The replace entry needs a controller, so it is omitted when there is none.
        if(adapter != null)
            menu.add(MenuFactory.createTextItem(menuLabels[37], "",
                    true, false, () -> ItemCommands.replaceNode(adapter, ref)));
        if(Feature.MY4D_EXTENDED.isEnabled())
            menu.add(MenuFactory.createTextItem(menuLabels[27], "",
                    true, false, () -> ItemCommands.exportNode(app, ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[5], "",
                true, false, () -> ItemCommands.confirmRemoveNode(app, ref)));
        // The toggle uses label 35 only when the source is active and Session.currentKey()
        // returned a name; every other case uses label 12. For example, an active source with no
        // current key gets label 12.
        String label1;
        String label2 = menuLabels[23];
        if(ref.isActive()) {
            label1 = menuLabels[35];
            if(activeName == null)
                label1 = menuLabels[12];
        } else {
            label1 = menuLabels[12];
        }
        menu.add(MenuFactory.createTextItem(label1, "", true, false,
                () -> ItemCommands.applyNode(app, ref, !ref.isActive())));
        menu.add(MenuFactory.createTextItem(label2, "", true, false,
                () -> ref.apply(null, true)));
        return menu;
    }

    /**
     * Menu for a cache value. Its first three entries drive the log table just as the
     * quick-actions menu does; the rest add link and order entries for this value.
     */
    public static List<MenuEntry> buildLinkMenu(@NonNull ClickContext context,
                                                @NonNull AddonManager addonManager) {
        final List<MenuEntry> menu = new ArrayList<>();
        final MainWindow2 app = MainWindow2.getInstance();
        if(app == null)
            return null;
        final Session term = app.getController();
        final CacheValue ref = (CacheValue) context.provider();
        if(ref == null)
            return null;
        menu.add(MenuFactory.createTextItem(menuLabels[18], menuLabels[4],
                true, false, () -> app.getLogTable().refresh(app)));
        menu.add(MenuFactory.createTextItem(menuLabels[19], menuLabels[4],
                true, false, () -> app.getLogTable().stop(app)));
        menu.add(MenuFactory.createTextItem(menuLabels[22], menuLabels[4],
                true, false, () -> app.getLogTable().reset(app)));
        menu.add(MenuFactory.createTextItem(menuLabels[7], "",
                true, false, () -> app.getLogTable().removeLink(app, ref)));
        menu.add(MenuFactory.createTextItem(menuLabels[15], "",
                true, false, () -> app.getLogTable().addLink(app, ref)));
        // The orders entry is added only when the value has at least one order.
        if(ref.getOrderList().count() > 0)
            menu.add(MenuFactory.createTextItem(menuLabels[32], "",
                    true, false, () -> app.getOrdersTable().open(app, ref)));
        // A linked value gets an attach entry, which needs both the log table and a controller; if
        // either is missing, the whole menu is dropped and null is returned, not just this entry.
        if(ref.isLinked()) {
            final TreeRowPanel table = app.getLogTable();
            if(table == null)
                return null;
            if(term == null)
                return null;
            // The cast to LinkedCacheValue runs only when the entry is clicked, so a value of
            // another type would fail then, not while the menu is built.
            menu.add(new SizedActionEntry(menuLabels[0], "",
                    () -> table.attachLink(term, (LinkedCacheValue) ref)));
        }
        return menu;
    }
}
