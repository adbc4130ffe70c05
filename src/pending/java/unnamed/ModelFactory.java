package unnamed;

/**
 * Builds the tree of a database's model: the root that the tree tables show.
 */
public interface ModelFactory {
    /** Turns the building on or off; while off, the model is not rebuilt. */
    void setActive(boolean active);

    /** Returns the current root of the model. */
    DocumentNode getRoot();

    /** Builds the root of the model again and returns it. */
    DocumentNode createRoot();

    /** Sets who is told of a new root, or {@code null} for no one. */
    void setCallback(ModelCallback callback);
}
