package unnamed;

import annotations.Exported;

/**
 * A tree node that represents an appointment
 */
public class TreeNode5 implements NodeLike {
    // reference to the tree model used
    private TreeModel owner;

    // the list item to represent
    private Appointment item;

    private static final String key;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 2;
            }
            chars[i] = (char) (chars[i] ^ (11 ^ mask));
            i++;
        } while (i < chars.length);
        key = new String(chars).intern();
    }

    public TreeModel getOwner() {
        return owner;
    }

    public Appointment getItem() {
        return item;
    }

    /**
     * Determines if the Object is to be treated as an
     * expandable Object (i.e. has a sub-tree structure).
     */
    public boolean isExpandable2() {
        return true;
    }

    /**
     * Convenience method for accessing class properties by names
     *
     * @param property the property to fetch
     * @return the property value
     */
    @Exported
    public Object getProperty(String property) {
        Object o = null;

        if (item == null) {
            return null;
        }

        if (item instanceof TreeNode2) {
            TreeNode2 node2 = (TreeNode2) item;
            o = node2.getProperty(key, property.split(""));

        } else {
            o = Binder.resolve(property, item);
        }
        return o;
    }

    /**
     * Convenience method for accessing class properties as string representations, especially in GUI contexts
     *
     * @param property the property to fetch
     * @return the property value
     */
    @Exported
    public Object getPropertyString(String property) {
        Object o = getProperty(property);
        String s;

        if (o == null) {
            s = new String("");
        } else {
            s = o.toString();
        }
        return s;
    }

    /**
     * Arbitrary properties to be fetched from the Object
     *
     * @param key the name of the property
     * @return the property value
     */
    public Object getExtra(String key) {
        return null;
    }

    /**
     * Returns a label describing the node, or null
     *
     * @param key a selector for which label to return
     * @return null not used
     */
    public String getLabel(String key) {
        return null;
    }

    /**
     * Creates a new instance of a <code>TreeNode</code> with the
     * given model reference
     *
     * @param model the underlying model
     * @param item  the Appointment to represent
     */
    public TreeNode5(TreeModel model, Appointment item) {
        this.owner = model;
        this.item = item;
    }
}
