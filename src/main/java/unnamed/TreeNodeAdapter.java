/*
 * Adapts one Element3 node, together with its TableController2, to tree, menu and invocation
 * interfaces. Property and attribute reads fall back to null or the empty constant when the node
 * or its attributes are missing. findItems builds a context menu whose entries depend on what the
 * node's application and the node support. The refresh, change and select handlers look up a
 * background task on the event source and refresh the controller only when that task's attributes
 * point at this same node instance. invoke answers a few method names itself and forwards every
 * other name to the node.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.List;

@Exported
public class TreeNodeAdapter implements MenuSource, Grouping, TreeNode2, Invoker, NodeLike {
    /**
     * Fallback result for the string getters and for invoke when there is no value to report.
     */
    private static final String EMPTY = "";
    /**
     * May be null; every accessor and invoke check for that before using it.
     */
    private Element3 node;
    private TableController2 context;
    /**
     * Built once at class load, in the same two-block way as the other string tables, and indexed
     * by fixed positions below.
     */
    private static final String[] STRINGS;

    static {
        // The string table is stored encoded in two blocks, each with its own key.
        String[] strings = new String[18];
        // Slot counter into strings, which has room for 18 entries.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int offset = -1;
        int key = 65;
        boolean lastBlock = false;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            strings[count++] = decode(chunk.toCharArray(), key);
            offset += chunkLength;
            // While data remains, the character at offset gives the next chunk's length.
            if (offset < dataLength) {
                // every following entry is prefixed with its length
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block, the loop reads the second block once, using key 18.
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            offset = -1;
            key = 18;
        }
        STRINGS = strings;
    }

    private static String decode(char[] chars, int key) {
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 24;
                    break;
            }
            // Each character is XORed with key ^ mask, with mask chosen by position modulo 7; the
            // array must hold at least one character.
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    public TableController2 getContext() {
        return context;
    }

    public Element3 getNode() {
        return node;
    }

    public boolean isSelectable() {
        return true;
    }

    @Exported
    public Object getProperty(String key) {
        // Returns null for a missing node; otherwise Binder resolves the key against the node.
        if (node == null) return null;
        return Binder.resolve(key, node);
    }

    /**
     * The path arguments are ignored, so this behaves like the one-argument form.
     */
    public Object getProperty(String name, String... path) { return getProperty(name); }

    public Object getPropertyString(String key) {
        Object prop = getProperty(key);
        if (prop == null) {
            // new String creates a fresh empty instance, not the shared EMPTY reference.
            return new String(EMPTY);
        } else {
            return prop.toString();
        }
    }

    public Object getAttribute(String key) {
        if (node == null) return null;
        if (node.getAttributes() == null) return null;
        return node.getAttributes().getValue(key);
    }

    public String getAttributeString(String key) {
        if (node == null) return EMPTY;
        if (node.getAttributes() == null) return EMPTY;
        // EMPTY is passed as the default, and the two checks above also return EMPTY, so callers
        // never receive null.
        return node.getAttributes().getString(key, EMPTY);
    }

    /**
     * Neither argument is checked, so a null node is stored as is.
     */
    public TreeNodeAdapter(TableController2 tableController, Element3 n) {
        context = tableController;
        this.node = n;
    }

    @Override
    public List<MenuEntry> findItems(ClickContext context) {
        List<MenuEntry> menu = new ArrayList<>();
        // Returns an empty list for a null node, never null.
        if (node == null) return menu;
        Application2 app = node.getApplication();
        WalkView3D walkView = app.getWalkView();
        Messages menuLabel;
        String icon;
        Runnable action;
        new Attributes2().put(STRINGS[4], node);
        {
            // The open entry always comes first; panel items from MenuItems come next.
            icon = STRINGS[11];
            menuLabel = new Messages(STRINGS[6]);
            action = () -> app.open((Element3) node, null, false, SettingsManager.flagU);
            menu.add(new SizedActionEntry(menuLabel, icon, action));
        }
        MenuItems.addPanelItem((Element3) node, false, menu);
        // The walk-view entry and its trailing separator appear only when the application supports
        // walk views and has one.
        if (app.supportsWalkView() && walkView != null) {
            {
                icon = STRINGS[10];
                menuLabel = new Messages(STRINGS[2]);
                action = () -> {
                    app.openInWalkView((Element3) node, walkView, null);
                };
                menu.add(new SizedActionEntry(menuLabel, icon, action));
            }
            menu.add(new SeparatorMenuItem());
        }
        if (node.supportsLevelSection()) {
            {
                // This entry has no icon.
                icon = null;
                menuLabel = new Messages(STRINGS[17]);
                action = () -> {
                    // Builds a level section with the argument 0.5; when no point cloud is
                    // returned, nothing is exported.
                    PointCloudNode2 pc = TerrainProfiles.createLevelSection((Element3) node, 0.5d);
                    if (pc != null) {
                        pc.exportCloud();
                    }
                };
                menu.add(new SizedActionEntry(menuLabel, icon, action));
            }
        }
        // The menu is empty only for a null node; otherwise it holds at least the open entry.
        return menu;
    }

    @Override
    public void onRefresh(NodeEvent event) {
        // onRefresh uses its own lookup and attribute keys, while onChange and onSelect share
        // theirs.
        BackgroundTask task = (BackgroundTask) event.getSource().lookup(STRINGS[15]);
        if (task == null) return;

        Attributes2 attributes = task.getAttributes();
        if (attributes == null) return;

        Element3 n = (Element3) attributes.get(STRINGS[1]);

        // The node is compared by reference, so an equal but different Element3 instance does not
        // trigger a refresh.
        if (n != node) {
            return;
        }
        context.refresh(node);
    }

    @Override
    public void onChange(NodeEvent event) {
        BackgroundTask task = (BackgroundTask) event.getSource().lookup(STRINGS[12]);
        if (task == null) return;

        Attributes2 attributes = task.getAttributes();
        if (attributes == null) return;

        Element3 n = (Element3) attributes.get(STRINGS[3]);

        if (n != node) {
            return;
        }
        context.refresh(node);
    }

    @Override
    public void onSelect(NodeEvent event) {
        // Same steps as onChange, so a selection refreshes the controller under the same
        // conditions as a change.
        BackgroundTask task = (BackgroundTask) event.getSource().lookup(STRINGS[12]);
        if (task == null) return;

        Attributes2 attributes = task.getAttributes();
        if (attributes == null) return;

        Element3 n = (Element3) attributes.get(STRINGS[3]);

        if (n != node) {
            return;
        }
        context.refresh(node);
    }

    /**
     * Open, close, focus and blur events are ignored.
     */
    @Override
    public void onOpen(NodeEvent event) {

    }

    @Override
    public void onClose(NodeEvent event) {

    }

    @Override
    public void onFocus(NodeEvent event) {

    }

    @Override
    public void onBlur(NodeEvent event) {

    }

    @Override
    public Object invoke(String method, String... valList) {
        // A null node returns EMPTY, whatever method is named; a null method name otherwise throws
        // in method.equals.
        if (node == null) return EMPTY;
        Object result = null;
        if (method.equals(STRINGS[5])) {
            double gradiu = node.getGradient();
            // -1 and 0 both mean there is no gradient to show; for example, a gradient of 0.05 is
            // passed to the format as 5.0.
            if (gradiu != -1d && gradiu != 0d) {
                result = String.format(STRINGS[0], 100 * gradiu) + EMPTY;
            } else {
                result = EMPTY;
            }
        } else if (method.equals(STRINGS[13])) {
            double gradiu2 = node.getMinGradient();
            // The minimum and maximum branches share the format STRINGS[9], while the plain
            // gradient uses STRINGS[0].
            if (gradiu2 != -1d && gradiu2 != 0d) {
                result = String.format(STRINGS[9], 100 * gradiu2) + EMPTY;
            } else {
                result = EMPTY;
            }
        } else if (method.equals(STRINGS[14])) {
            double gradiu1 = node.getMaxGradient();
            if (gradiu1 != -1d && gradiu1 != 0d) {
                result = String.format(STRINGS[9], 100 * gradiu1) + EMPTY;
            } else {
                result = EMPTY;
            }
        } else if (method.equals(STRINGS[8])) {
            // Returns an Integer, 1 or 0, not a Boolean.
            result = node.supportsLevelSection() ? 1 : 0;
        } else if (method.equals(STRINGS[7])) {
            result = node.getLabel(false);
        } else if (method.equals(STRINGS[16])) {
            result = node.getIdentifier();
        } else {
            // Any name not handled above is forwarded to the node with the original arguments.
            result = node.invoke(method, valList);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // An Element3 argument counts as equal only when it is the very node this adapter wraps.
        if (o instanceof Element3) {
            if (this.node == (Element3) o) {
                return true;
            }
            return false;
        }
        // Any other argument falls back to the inherited equals.
        return super.equals(o);
    }
}
