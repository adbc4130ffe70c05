/*
 * Models one node in a tree of scene entries: its name, file name, clamped position, label,
 * attributes, icon and texture source. Parent and child links let it derive a path, search
 * subtrees by normalized name and build a matching DocumentNode tree. Renaming the file or
 * replacing the icon can notify the host's PairListeners. A static Swing helper builds an editor
 * panel, and applyState later fills in that panel. A class-wide test-mode flag, set to true at
 * class load, changes how setParent assigns the label.
 */
package unnamed;

import annotations.Nullable2;

import geometry.Point2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jogamp.java3d.Texture;

import app.resource.AppConfig;
import app.resource.Context;
import app.resource.Handle;
import app.resource.TextureSource;

public class SceneNode implements TreeNode2, Invoker, NodeLike {
    /**
     * Taken from entry 8 of the text table once the static block has filled it.
     */
    private static final String typeName;

    /**
     * Shared listener for the TextureSource of every node. It is attached in getView and setIcon
     * and detached from a view before setIcon replaces that view.
     */
    private static final AppConfig<Texture> textureCache;

    /**
     * Class-wide and shared by all instances, so setTestMode affects every node's later setParent
     * calls.
     */
    private static boolean testMode;

    private static final String[] strings;

    static {
        setTestMode(true);
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The loop below processes two encoded blocks. After the first block runs out, the
        // variables are reset with a new key and first chunk length, and secondBlock makes the
        // loop stop when the second block ends.
        char chunkLength = 2;
        int key = 28;
        boolean secondBlock = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                // Each character is XORed with the current block's key combined with a mask that
                // repeats every seven positions.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // the second block has its own key and first chunk length
            encoded = "";
            length = encoded.length();
            chunkLength = 6;
            key = 3;
            index = -1;
            secondBlock = true;
        }
        strings = decoded;
        typeName = strings[8];
        textureCache = AppConfig.of(SceneNode.class);
    }

    private Settings attributes;
    private String name;
    private String fileName;
    private Point2 position;
    private String label;
    private MapLoader host;
    private SceneNode parent;
    private List<SceneNode> children;
    private TextureSource view;
    private BufferedImage image;

    public Settings getAttributes() { return attributes; }

    /**
     * These accessors delegate to the Settings created in the constructor, so they work on every
     * constructed node.
     */
    public Object getAttribute(String key) { return attributes.getObject(key); }

    public String getAttributeText(String key) { return attributes.get(key); }

    public void setAttribute(String key, Object value) { attributes.put(key, value); }

    public MapLoader getHost() { return this.host; }

    public Object lookup(String name) { return Binder.resolve(name, this); }

    /**
     * The path arguments are ignored; only the name reaches lookup.
     */
    public Object getProperty(String name, String... path) { return lookup(name); }

    public String getKind() { return SceneNode.strings[6]; }

    public String getName() { return name; }

    @Override
    public Object invoke(String method, String... args) {
        // Switching on hashCode picks a candidate quickly, and equals then confirms it, because
        // different strings can share a hash. Any unmatched method name returns null.
        switch (method.hashCode()) {
            case 3355:
                if (method.equals(SceneNode.strings[0])) {
                    return getName();
                }
                break;
            case 3373707:
                if (method.equals(SceneNode.strings[2])) {
                    return getFileName();
                }
                break;
            default:
                break;
        }
        return null;
    }

    public String getFileName() { return fileName; }

    public Path getPath() {
        // The root's path is empty, and each node's path is its parent's path plus the parent's
        // file name. For example, root "a" to child "b" to grandchild gives the grandchild "a/b";
        // a node's own file name is not included.
        if (getParent() == null)    return Paths.get("");
        return getParent().getPath().resolve(getParent().getFileName());
    }

    public TextureSource getView() {
        // A non-null view that is not ready gets the cache listener attached again and then
        // whenLoaded. A null view is returned unchanged.
        if (view != null && !view.isReady()) {
            view.setListener(textureCache).whenLoaded();
        }
        return view;
    }

    public String getLabel() { return label; }

    public SceneNode getParent() { return parent; }

    public List<SceneNode> getChildren() { return this.children; }

    public Icon getIcon() {
        if (image == null) {
            return null;
        } else {
            return new ImageIcon(image);
        }
    }

    public Icon getScaledIcon(int IconSize) {
        if (image == null) {
            return null;
        } else {
            // Images no taller than IconSize are returned unscaled. Taller ones are scaled to a
            // square IconSize by IconSize, whatever their aspect ratio, so a 64 by 32 image with
            // size 16 becomes 16 by 16.
            if (image.getHeight() <= IconSize) {
                return getIcon();
            } else {
                Image img = image.getScaledInstance(IconSize, IconSize, Image.SCALE_SMOOTH);
                return new ImageIcon(img);
            }
        }
    }

    public Point2 getPosition() { return position; }

    public void setName(String name) { this.name = name; }

    public void setLabel(String label) { this.label = label; }

    public void setParent(SceneNode parent) {
        // Tracing the branches: the label keeps the parent's name only when the parent is non-null
        // and test mode is on. A null parent, or any call outside test mode, leaves the label
        // empty.
        boolean notTesting = SceneNode.isNotTestMode();
        this.parent = parent;
        if (this.parent != null) {
            this.label = this.parent.name;
            if (!notTesting) {
                return;
            }
        }
        this.label = "";
    }

    public void setPosition(double latitude, double longitude) {
        // Both coordinates are clamped to the range 0 to 1 and written into the existing Point2.
        // For example, (1.4, -0.2) becomes (1.0, 0.0).
        this.position.x = CollectionUtil.clamp(latitude, 0.0, 1.0);
        this.position.y = CollectionUtil.clamp(longitude, 0.0, 1.0);
    }

    public boolean hasChildren() { return CollectionUtil.isNotEmpty(children); }

    public void setFileName(String fileName, boolean broadcast) {
        this.fileName = fileName;
        if (broadcast) {
            Pair2 pair2 = null;
            // At most one Pair2 is made, and only once a first listener exists; all listeners then
            // receive that same object. Broadcasting requires a non-null host.
            for (PairListener listener : this.host.getListeners()) {
                if (pair2 == null)  pair2 = new Pair2(this);
                listener.onSecond(pair2);
            }
        }
    }

    public void setIcon(Handle handle, boolean broadcast) {
        image = handle.getImage();
        // The cache listener is detached from the old view before it is replaced, so the cache
        // stops hearing from a source this node no longer uses.
        if (view != null)   view.unsubscribe(textureCache);
        view = Context.DEFAULT.createSource(handle)
                .setListener(textureCache);
        view.init();
        if (broadcast) {
            Pair2 pair2 = null;
            for (PairListener listener : this.host.getListeners()) {
                if (pair2 == null)  pair2 = new Pair2(this);
                listener.onThird(pair2);
            }
        }
    }

    public SceneNode(MapLoader host) {
        super();
        boolean notTesting = SceneNode.isNotTestMode();
        this.attributes = new Settings();
        this.fileName = SceneNode.strings[13];
        // New nodes start centred at (0.5, 0.5). Children stay null until the first addChild,
        // which is why readers check for null.
        this.position = new Point2(0.5, 0.5);
        this.children = null;
        this.parent = null;
        this.host = host;
        if (Guard.current() != null) {
            SceneNode.setTestMode(!notTesting);
        }
    }

    public void addChild(SceneNode child) {
        // The list is created on first use. Duplicates are not checked, and setParent runs after
        // the add, so the child's label follows the rule in setParent.
        if (this.children == null) this.children = new ArrayList<>();
        this.children.add(child);
        child.setParent(this);
    }

    public boolean matchesName(String name) {
        // A blank own name matches only a blank query. Otherwise both names are normalized and
        // compared ignoring case.
        if (CollectionUtil.isBlank(this.name)) {
            return CollectionUtil.isBlank(name);
        }
        if (normalizeName(this.name).compareToIgnoreCase(normalizeName(name)) == 0) {
            return true;
        }
        return false;
    }

    private String normalizeName(String fileName) {
        File file = new File(fileName);
        // A link is resolved only when the base name is non-blank. The result is the normalized
        // last path component.
        if (!CollectionUtil.isBlank(FileUtils2.baseName(file))) {
            file = FileUtils2.resolveLink(file);
        }
        return FileUtils2.normalize(file.getName()).toString();
    }

    public @Nullable2 SceneNode findChild(String name) {
        boolean testing = SceneNode.isTestMode();
        if (this.children == null) {
            return null;
        }
        if (this.children.isEmpty()) {
            return null;
        }
        // Depth-first pre-order search: each child is tested before its own subtree, and earlier
        // siblings' subtrees are searched before later siblings. The node itself is never tested.
        for (SceneNode child : this.children) {
            if (child.matchesName(name)) {
                return child;
            }
            SceneNode node = child.findChild(name);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    public static JPanel createEditorPanel(Attributes2 attributes, StatefulPanel host) {
        // A non-null result from the Binder is used as the whole panel; only when it returns null
        // is the fallback form built below.
        JPanel bound = (JPanel) new Binder(SceneNode.strings[9], host).bind(attributes);
        if (bound != null) {
            return bound;
        }
        JPanel root;
        root = new JPanel();
        root.setLayout (new BoxLayout (root, BoxLayout.PAGE_AXIS));
        root.setOpaque (true);
        root.setPreferredSize (new Dimension(300, 100));
        JPanel panel;
        panel = new JPanel(new GridBagLayout());
        panel.setOpaque(true);
        root.add (panel);
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(SceneNode.strings[4]),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        GridBagConstraints gbc = SwingStyles.createConstraints(0, 0);
        JLabel label = new JLabel(SceneNode.strings[11], SwingConstants.LEFT);
        panel.add(label, gbc);
        gbc = SwingStyles.createConstraints(1, 0);
        JTextField field = new JTextField(15);
        panel.add(field, gbc);
        // The text field is stored in the attributes so that applyState can find it again under
        // the same key.
        attributes.put(SceneNode.strings[5], field);    // for look-ups
        return root;
    }

    public void applyState(Attributes2 attributes) {
        boolean testing = SceneNode.isNotTestMode();
        Attributes2 context = new Attributes2();
        context.put(SceneNode.strings[1], attributes);
        context.put(SceneNode.strings[3], this);
        // The attributes must carry a StatefulPanel under this key; any other type fails the cast.
        Object obj = attributes.get(SceneNode.strings[12]);
        StatefulPanel host = (StatefulPanel) obj;
        Binder binder = new Binder(SceneNode.strings[7], host);
        // When apply returns null, the fallback field from createEditorPanel is filled with the
        // file name, so that field must have been stored. Guard.allow runs only when test mode is
        // off.
        if (binder.apply(host, context) == null) {
            JTextField field = (JTextField) attributes.get(SceneNode.strings[5]);
            field.setText(this.getFileName());
            if (testing) Guard.allow(new Guard[2]);
        } else {
            binder.bind(context);
        }
    }

    @Override
    public DocumentNode createMenu(boolean updateIndices) {
        try {
            final boolean testing = SceneNode.isTestMode();
            DocumentNode node;
            node = new DocumentNode();
            // Each DocumentNode carries this node wrapped in a FlavorTransferable.
            node.setData(new FlavorTransferable(this));
            if (this.children != null) {
                for (SceneNode child : this.children) {
                    try {
                        DocumentNode childNode;
                        // Children are built with updateIndices false, so countAll runs only once,
                        // on the node where the caller asked for it.
                        childNode = child.createMenu(false);
                        node.addChild(childNode);
                    } catch (Exception e) {
                        // A failing child is logged and skipped, so its siblings still appear in
                        // the menu.
                        Log.logger.error(SceneNode.strings[10]);
                        Log.logger.error(Log.describe(e));
                    }
                }
            }
            try {
                if (updateIndices)   node.countAll();
                return node;
            } catch (Exception e) {
                throw wrapException(e);
            }
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, is rethrown unchanged without being declared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean canDropOn(NodeLike node) {
        // Only another SceneNode is an accepted drop target.
        return node instanceof SceneNode;
    }

    public static void setTestMode(boolean value) { testMode = value; }

    public static boolean isTestMode() { return testMode; }

    public static boolean isNotTestMode() {
        if (SceneNode.isTestMode())
            return false;
        return true;
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception wrapException(Exception e) { return e; }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
