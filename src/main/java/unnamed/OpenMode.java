package unnamed;

/** How an element is opened. */
public enum OpenMode {
    /**
     * The only mode, so every element opens the same way.
     */
    DEFAULT
}
