package unnamed;

/**
 * A leaf element of the project tree: an entry read from a source, with its name, id and type, that can be
 * activated, focused and placed under a container.
 */
public interface Context5 {
    String getName();

    int getId();

    /** The type of the element, as a key of the localized type names. */
    String getType();

    /** The name shown to the user. */
    String getDisplayName();

    /** Whether the element can take the focus of the view. */
    boolean isFocusable();

    /** The source the element was read from, or {@code null}. */
    EntrySource getEntrySource();

    /** The position of the element in its source. */
    int getSequence();

    void activate();

    void deactivate();

    /** Tells whether the element has the given right, such as 4 for editing. */
    boolean d(byte right);

    /** The container that holds the element. */
    Element2 cH();

    /** The name of the element as its container knows it. */
    String al();
}
