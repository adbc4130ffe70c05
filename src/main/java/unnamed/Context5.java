package unnamed;

/**
 * A leaf element of the project tree: an entry read from a source, with its type and name, that can be activated,
 * focused and placed under a container.
 */
public abstract class Context5 extends Element2 {
    /** The type of the element, as a key of the localized type names. */
    public abstract String getType();

    /** The name shown to the user. */
    public abstract String getDisplayName();

    /**
     * Sets the element's name; what the user sees is read back through getDisplayName.
     */
    public abstract void setName(String name);

    /** Whether the element can take the focus of the view. */
    public abstract boolean isFocusable();

    /** The source the element was read from, or {@code null}. */
    public abstract EntrySource getEntrySource();

    /** The position of the element in its source. */
    public abstract int getSequence();

    /**
     * Counterpart of deactivate; the element is switched on and off by this pair of calls.
     */
    public abstract void activate();

    public abstract void deactivate();

    /** Tells whether the element has the given right, such as 4 for editing. */
    public abstract boolean d(byte right);

    /** The container that holds the element. */
    public abstract Element2 getParentContainer();
}
