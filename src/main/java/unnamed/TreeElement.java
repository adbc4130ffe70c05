package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class TreeElement {

    private static final String[] strings;

    // Decodes the XOR-encoded string table: two blocks of length-prefixed chunks, each with its own key
    static {
        String[] localStrings = new String[21];
        int index = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 126;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int code;
                switch (i % 7) {
                    case 0: code = 0x54; break;
                    case 1: code = 0x40; break;
                    case 2: code = 0x3A; break;
                    case 3: code = 0x4A; break;
                    case 4: code = 0x32; break;
                    case 5: code = 0x7C; break;
                    default: code = 0x78; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ code));
            }
            localStrings[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 108;
            lastBlock = true;
        }
        strings = localStrings;
    }

    private String name = "";
    @Deprecated
    private Attributes2 attributes = new Attributes2();
    private AttributeSet styles = new AttributeSet();

    protected TreeElement parent = null;
    @NonNull
    private final List<TreeElement> children = new ArrayList<>();
    public TreeElement getChild(int i) {
        return children == null ? null : children.get(i);
    }

    private String marker = "";
    @Nullable2
    private String label = null;

    protected List<Element3> nodes;

    private boolean loaded = false;
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
    public String getTag() {
        return marker;
    }
    /** State of the document made for this node, once it is attached */
    private BaseState state;
    public BaseState getState() {
        return state;
    }
    public void setState(BaseState state) {
        this.state = state;
    }

    public void setName(String n) {
        this.name = n;
    }
    public String getName() {
        return name;
    }

    public void setLabel(String s) {
        this.label = s;
    }
    public String getLabel() {
        return label;
    }

    public void setAttributes(Attributes2 a) {
        this.attributes = a;
    }
    public Attributes2 getAttributes() {
        return attributes;
    }

    public AttributeSet getStyles() {
        return styles;
    }
    public void setStyle(String k, String v) {
        styles.put(k, v);
    }
    public void addStyles(AttributeSet s) {
        if (s != null) {
            if (styles == null) {
                styles = new AttributeSet();
            }
            styles.putAll(s);
        }
    }

    @NonNull
    public List<TreeElement> getChildren() {
        return children;
    }
    public boolean hasChildren() {
        return !CollectionUtil.isEmpty(getChildren());
    }
    public boolean isOnlyChild() {
        return getChildren() != null && getChildren().size() == 1;
    }
    public TreeElement getParent() {
        return parent;
    }
    public boolean hasParent() {
        return parent != null;
    }
    public TreeElement getRoot() {
        return parent != null ? parent.getRoot() : this;
    }

    private void setParent(TreeElement parent) {
        this.parent = parent;
    }

    public void moveTo(@Nullable2 TreeElement to) {
        if (getParent() != null) {
            getParent().removeChild(this);
        }
        to.addChild(this);
    }
    public List<Element3> getNodes() {
        return nodes;
    }
    public void setNodes(List<Element3> nodes) {
        this.nodes = nodes;
    }

    private List<Fragment> fragments = null;

    public static Pattern namePattern = Pattern.compile(strings[2]);
    public List<Fragment> getFragments() {
        return fragments;
    }
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void addChild(TreeElement c) {
        children.add(c);
        c.setParent(this);
    }

    public void removeChildAt(int i) {
        removeChild(children.get(i));
    }

    public void removeAllChildren() {
        for (TreeElement c : new ArrayList<>(children)) {
            removeChild(c);
        }
    }

    public void removeChild(TreeElement child) {
        child.setParent(null);
        children.remove(child);
    }

    public TreeElement findByName(String name, boolean recurse) {
        for (TreeElement child : children) {
            if (child.getName().equals(name)) {
                return child;
            }
            if (!recurse) {
                continue;
            }
            TreeElement result = child.findByName(name, true);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public TreeElement findByCaption(String caption, boolean recurse) {
        for (TreeElement child : children) {
            if (child.getTitle().equals(caption)) {
                return child;
            }
            if (!recurse) {
                continue;
            }
            TreeElement result = child.findByCaption(caption, true);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public List<TreeElement> getAllDescendants() {
        List<TreeElement> descendants = new ArrayList<>();
        descendants.addAll(children);
        for (TreeElement c : children) {
            descendants.addAll(c.getAllDescendants());
        }
        return descendants;
    }

    public void forEachDescendant(Consumer<TreeElement> consumer) {
        children.forEach(child -> child.forEachDescendant(consumer));
        consumer.accept(this);
    }

    public String buildPath(String s) {
        if (parent == null) {
            return getName();
        }
        return parent.buildPath(s) + s + getName();
    }
    public String getPath() {
        return buildPath("");
    }
    public String getPathString() {
        return buildPath("");
    }
    public List<String> getAncestorNames() {
        List<String> names = new ArrayList<>();
        TreeElement e = this;
        // the root's own name is not included
        while (e.getParent() != null) {
            names.add(e.getName());
            e = e.getParent();
        }
        Collections.reverse(names);
        return names;
    }

    public void applyStyles(boolean recursive) {
        applyStylesRecursive(recursive, null, null);
    }

    private void applyStylesRecursive(boolean recursive, String path, String title) {
        if (attributes == null) {
            setAttributes(new Attributes2());
        }
        String realPath;
       if (path != null) {
            realPath = path + getName().replace("", "");
        } else {
            realPath = getPath().replaceAll("", "");
        }
        attributes.put((Object) strings[0], (Object) realPath);

        List<Fragment> frags = getFragments();
        List<Element3> nodes = attributes.getList(strings[5], Element3.class);

        if (namePattern.matcher(name).matches()) {
            title = name;
        }
        attributes.put((Object) strings[6], (Object) title);

        if (nodes != null) {
            for (Element3 node : nodes) {
                node.setAttribute(strings[19], realPath, false);
                if (namePattern.matcher(node.getName()).matches()) {
                    node.setAttribute(strings[12], node.getName(), false);
                } else if (title != null) {
                    node.setAttribute(strings[12], title, false);
                }
            }
        }

        if (frags != null) {
            for (Fragment f : frags) {
                Settings settings = f.settings;
                settings.put(strings[19], realPath);
                if (namePattern.matcher(f.getName()).matches()) {
                    settings.put(strings[12], f.getName());
                } else if (title != null) {
                    settings.put(strings[12], title);
                }
            }
        }

        if (recursive) {
            realPath += "";
            for (TreeElement e : children) {
                e.applyStylesRecursive(true, realPath, title);
            }
        }
    }
    public List<Fragment> getAllFragments() {
        List<Fragment> fragments = new ArrayList<>();
        List<Fragment> f = getFragments();
        if (f != null) {
            fragments.addAll(f);
        }
        for (TreeElement child : children) {
            fragments.addAll(child.getAllFragments());
        }
        return fragments;
    }
    public boolean hasFragments() {
        return getFragments() != null && !getFragments().isEmpty();
    }
    public List<TreeElement> getDescendants(boolean includeSelf) {
        List<TreeElement> descendants = new ArrayList<>();
        if (includeSelf) {
            descendants.add(this);
        }
        for (TreeElement e : children) {
            descendants.addAll(e.getDescendants(true));
        }
        return descendants;
    }
    public void clear() {
        setFragments(getAllFragments());
        children.clear();
    }
    public void printTree() {
        System.out.println(strings[8] + styles.get(strings[15]) + strings[10]
                + (getName() == null ? "" : getName()) + strings[16] + (getChildren() == null ? 0 : getChildren().size()) + strings[13]
                + strings[3] + styles.items().size() + strings[14] + describeStyles());
        if (getChildren() == null) {
            return;
        }
        for (TreeElement child : getChildren()) {
            if (child != null) {
                child.printTree();
            } else {
                Log.logger.error(strings[17]);
            }
        }
    }
    public String describeStyles() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : styles.entries()) {
            builder.append(strings[20] + entry.getKey() + strings[7]
                    + (entry.getValue() == null ? strings[18] : entry.getValue()));
        }
        return builder.toString();
    }
    @Override
    public String toString() {
        return strings[4] + getName() + strings[9] + children.size();
    }
    @NonNull
    public String getStyle(String key) {
        return styles != null ? styles.get(key) : "";
    }
    public String getTitle() {
        return getStyle(strings[11]);
    }
    public String getDescription() {
        return getStyle(strings[1]);
    }
}
