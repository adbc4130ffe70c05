package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A model for a tree whose nodes represent appointments
 */
public class TreeModel {

    private Settings options = new Settings();

    /**
     * Direct accesor to the options
     *
     * @return the settings
     */
    public Settings getOptions() {
        return options;
    }

    protected List<TreeNode5> children = null;
    protected Application2 parent;

    /**
     * @return the children
     */
    public List<TreeNode5> getChildren() {
        return children;
    }

    /**
     * Returns the parent element of the model
     *
     * @return the parent
     */
    public Application2 getParent() {
        return parent;
    }

    protected List<Appointment> sourceItems = new ArrayList<>();
    private static final String logMessage;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 101;
            }
            chars[i] = (char) (chars[i] ^ (51 ^ mask));
            i++;
        } while (i < chars.length);
        logMessage = new String(chars).intern();
    }

    /**
     * @return the items the tree was built from
     */
    public List<Appointment> getSourceItems() {
        return sourceItems;
    }

    /**
     * Constructs a new instance of a <code>TreeModel</code>
     *
     * @param parent the model which this viewer accompanies
     */
    public TreeModel(Application2 parent) {
        this.parent = parent;
    }

    /**
     * Constructs a document tree from the current structure
     *
     * @return the document tree according to the local structure
     */
    public DocumentNode buildTree() {
        Log.logger.debug(logMessage);
        final String[] table = Appointment.getStringTable();
        DocumentNode root = new DocumentNode();

        root.setData(new FlavorTransferable(null));

        if (children != null) {
            for (TreeNode5 node : children) {
                DocumentNode n = new DocumentNode();
                root.addChild(n);

                n.setData(new FlavorTransferable(node));
            }
        }
        return root;
    }

    /**
     * Re-sets the tree contents to the new list
     *
     * @param items the new items
     */
    public void setItems(List<Appointment> items) {
        final String[] table = Appointment.getStringTable();

        if (children != null)
            children.clear();

        this.sourceItems.clear();
        children = new ArrayList<>();

        if (items != null) {
            for (Appointment item : items) {
                TreeNode5 s = new TreeNode5(this, item);
                children.add(s);

                sourceItems.add(item);
            }
        }
    }

    /**
     * Collects current items for an application
     *
     * @param i the Application to process
     * @return possible matching items
     */
    public List<Appointment> getItemsFor(ItemLeaf i) {
        final String[] table = Appointment.getStringTable();
        List<Appointment> items = null;

        if (i == null) {
            return null;
        }

        items = new ArrayList<>();
        for (int j = 0; j < sourceItems.size(); j++) {
            Appointment current = sourceItems.get(j);
            if (current.getItems().contains(i)) {
                items.add(current);
            }
        }
        return items;
    }
}
