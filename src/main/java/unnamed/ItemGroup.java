package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

public class ItemGroup implements Action3 {

    public ItemGroup setEnabled(boolean b) {
        this.enabled = b;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setExpanded(boolean c) {
        this.expanded = c;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public String toString() {
        return prefix + items;
    }


    public List<MenuEntry> copyItems() {
        return new ArrayList<>(items);
    }

    public boolean allSameOwner() {
        Command2 firstOwner = null;
        for (MenuEntry dp : items) {
            if (firstOwner == null) {
                firstOwner = dp.getShortcut();
            }
            if (firstOwner != dp.getShortcut()) {
                return false;
            }
        }
        return true;
    }

    /* Instance Variables */

    @NonNull
    private final List<MenuEntry> items = new ArrayList<>();
    private boolean enabled = false;
    private boolean expanded;
    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // A string of at most one character is decoded once before the length is checked
        boolean decodeFirst = chars.length <= 1;
        while (decodeFirst || index < chars.length) {
            chars[index] = (char) (chars[index] ^ (46 ^ mask(index % 7)));
            index++;
            decodeFirst = false;
        }
        prefix = new String(chars).intern();
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 77;
            case 1:
                return 63;
            case 2:
                return 120;
            case 3:
                return 84;
            case 4:
                return 94;
            case 5:
                return 120;
            default:
                return 54;
        }
    }

    /* Public Methods */
    public void addEntry(@Nullable Command2 owner, @Nullable Messages message) {
        addEntryWithIcon(owner, message, null);
    }

    public SizedActionEntry addEntryWithIcon(
            @Nullable Command2 owner,
            @Nullable Messages message,
            @Nullable Icon icon) {

        SizedActionEntry entry = new SizedActionEntry(message, false, icon, null);
        entry.setShortcut(owner);
        addItem(entry);
        return entry;
    }

    public boolean addItem(@Nullable MenuEntry partner) {
        if (partner == null) {
            return false;
        }
        items.add(partner);
        return true;
    }

    public void addAll(@NonNull Collection<MenuEntry> entries) {
        if (entries != null) {
            items.addAll(entries);
        }
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public boolean sameOwners(@Nullable List<Element3> c) {
        if (c == null) {
            return false;
        }
        List<Command2> c2 = owners();
        return c.size() == c2.size() && c2.containsAll(c);
    }

    @Nullable
    private Object firstOwner() {
        for (MenuEntry m : items) {
            if (m.getShortcut() != null) {
                return m.getShortcut();
            }
        }
        return null;
    }

    @NonNull
    public List<Command2> owners() {
        List<Command2> owners = new ArrayList<>();
        for (MenuEntry m : items) {
            if (m.getShortcut() != null && !owners.contains(m.getShortcut())) {
                owners.add(m.getShortcut());
            }
        }
        return owners;
    }


    public final Action3[] children;
    public final Messages title;

    private static final String[] lookupStrings;


    @Deprecated
    private final int level;
    private final PanelBuilder layout;

    private AtomicBoolean toggleState = null;

    @Deprecated
    public ItemGroup setDeferred(boolean deferred) {
        return setToggleState(new AtomicBoolean(deferred));
    }

    public ItemGroup setEnabled() {
        return setToggleState(new AtomicBoolean(true));
    }


    public ItemGroup setToggleState(AtomicBoolean state) {
        toggleState = state;
        return this;
    }

    public boolean hasToggleState() {
        return toggleState != null;
    }

    public ItemGroup(Messages title, int level, PanelBuilder layout, Action3... children) {
        this.title = title;
        this.children = Arrays.copyOf(children, children.length);
        this.level = level;
        this.layout = layout != null
                ? layout : new LayoutBuilder()
                .title(lookupStrings[7])
                .prefix(lookupStrings[9])
                .suffix("");

    }

    public boolean isEmpty() {
        return this.children.length == 0;
    }


    public ItemGroup(Messages title, int level, Action3... children) {
        this(title, level, null, children);
    }

    public ItemGroup(Messages title, Action3... children) {
        this(title, -1, null, children);
    }

    public ItemGroup(Action3... children) {
        this(null, -1, null, children);
    }

    public ItemGroup(Messages title, List<Action3> children) {
        this(title, -1, null, children.toArray(new Action3[children.size()]));
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public PanelBuilder getLayout() {
        return layout;
    }

    @Override
    public JComponent createComponent() {
        if (isEmpty()) {
            return new JLabel();
        }

        final ImageIcon collapsedIcon = IconLoader.loadIconFromNames("", lookupStrings[10], 16);
        final ImageIcon expandedIcon = IconLoader.loadIconFromNames("", lookupStrings[0], 16);
        final JPanel panel = new JPanel(layout.createLayout());

        if (title != null || hasToggleState()) {
            if (title == null) {
                panel.setBorder(BorderFactory.createTitledBorder(" "));
            }
            else if (title.getKey().isEmpty() && !hasToggleState()) {
                panel.setBorder(BorderFactory.createTitledBorder(""));
            }
            else {
                if (hasToggleState()) {
                    panel.setBorder(BorderFactory.createTitledBorder(lookupStrings[11] + title.toString()));
                }
                else {
                    panel.setBorder(BorderFactory.createTitledBorder(title.toString()));
                }
                panel.setToolTipText(title.getToolTip().toString());
            }
        }

        if (hasToggleState()) {
            final JButton button = new JButton("");
            button.setContentAreaFilled(false);
            button.setBorder(BorderFactory.createEmptyBorder(2, 8, 0, 0));
            ActionListener act = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    button.setText(" ");
                    if (e != null) {
                        toggleState.set(!toggleState.get());
                    }

                    // a set toggle state hides the children
                    if (toggleState.get()) {
                        button.setIcon(collapsedIcon);
                        panel.removeAll();
                    }
                    else {
                        button.setIcon(expandedIcon);
                        addChildren(panel);
                    }

                    panel.add(button, lookupStrings[8]);
                    button.setText("");
                }
            };

            button.addActionListener(act);
            act.actionPerformed(null);

        }
        else {
            addChildren(panel);
        }

        return panel;
    }

    private void addChildren(JPanel panel) {
        for (int i = 0; i < children.length; i++) {

            final Action3 item = children[i];
            if (item != null) {
                final JComponent component = ComponentUtils.buildComponent(item);
                PanelBuilder childLayout = item.getLayout();
                final String constraints = childLayout == null ? layout.prefix : childLayout.getPrefix();
                panel.add(component, constraints);
            }
            else {
                panel.add(new JLabel());
            }

        }
    }

    @Override
    public Column2 getKind() {
        return Column2.EMPTY;
    }

    public Command2 getType() {
        return null;
    }

    @Override
    public boolean describe(List<String> buffer, int level) {
        final String indent = StringHelper.indent(level);
        buffer.add(indent + lookupStrings[3] + (title == null ? lookupStrings[4] : title.getKey()));
        buffer.add(indent + lookupStrings[6]);
        buffer.add(indent + lookupStrings[1] + (toggleState == null ? lookupStrings[12] : toggleState));
        if (children.length > 0) {
            buffer.add(indent + lookupStrings[5]);
            for (Action3 child : children) {
                if (child != null) {
                    child.describe(buffer, level + 2);
                }
            }
            buffer.add(indent + lookupStrings[2]);
        }
        return true;
    }

    static {
        final String[] strings = new String[13];
        int count = 0;
        // Two XOR-encoded blocks of length-prefixed chunks, each block with its own key
        String block = "";
        int blockLength = "".length();
        int chunkLength = '\u0016';
        int key = 97;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blockLength) {
                chunkLength = block.charAt(pos);
            }
            else if (!lastBlock) {
                block = "";
                blockLength = "".length();
                chunkLength = '\u0007';
                key = 70;
                lastBlock = true;
                pos = -1;
            }
            else {
                break;
            }
        }
        lookupStrings = strings;
    }
}
