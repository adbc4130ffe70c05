package unnamed;

/**
 * Builds the tree of a database's model: the root that the tree tables show, made from the node that the model is
 * read from.
 */
public class ModelFactory {
    private final NodeLike source;
    /**
     * Starts off, so until setActive(true) only the first createRoot call builds a root.
     */
    private boolean active;
    private DocumentNode root;
    private ModelCallback callback;

    public ModelFactory(NodeLike source) {
        this.source = source;
    }

    /** Turns the building on or off; while off, the model is not rebuilt. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Returns the current root of the model, building it on the first call. */
    public DocumentNode getRoot() {
        // After the first build this returns the kept root without building again.
        return root != null ? root : createRoot();
    }

    /** Builds the root of the model again, while the building is on, and returns it. */
    public DocumentNode createRoot() {
        // While off, a root already built is kept; the very first root is built whether on or off.
        if (active || root == null) {
            root = source.createMenu(false);
        }
        return root;
    }

    /** Sets who is told of a new root, or {@code null} for no one. */
    public void setCallback(ModelCallback callback) {
        this.callback = callback;
    }
}
