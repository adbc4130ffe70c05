package unnamed;

/**
 * A node of the document tree, such as an assembly or one of its elements, that holds named values.
 */
public abstract class DataNode extends Guard implements Command2 {

    /** The node that holds this one, or null at the root. */
    public abstract DataNode getParentNode();

    /**
     * Same as getParentNode, so null at the root.
     */
    public DataNode getParent() {
        return getParentNode();
    }

    /** The node that this one wraps; itself where it wraps none. */
    public DataNode getContent() {
        return this;
    }

    /**
     * includeChildren decides whether the nodes below change with this one.
     */
    public abstract void setVisible(boolean visible, boolean includeChildren);
}
