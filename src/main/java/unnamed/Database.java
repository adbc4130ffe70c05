package unnamed;

/**
 * The database of a project: it holds the models that the project's views open.
 */
public interface Database {
    ModelFactory getModelFactory();

    /**
     * Opens the model stored under the key, creating it with the attributes when the database has none.
     *
     * @param key        the key of the model
     * @param label      the name of the model
     * @param revision   the revision to open, 0 for the latest
     * @param attributes the attributes of a new model
     */
    Model openModel(String key, String label, long revision, Attributes2 attributes);

    /** The state that new items go to where none is active. */
    BaseState getDefaultState();

    /** The state selected in the database, or null; with {@code editable}, only one that may be edited. */
    BaseState getActiveState(boolean editable);

    /**
     * The group named {@code name} under {@code parent} (the default state where null), made at {@code index} where
     * there is none; the last argument is not used.
     */
    default BaseState obtainGroup(String name, int index, BaseState parent, Object unused) {
        // A null parent means the default state, so top-level groups are made there.
        return (parent != null ? parent : getDefaultState()).obtainGroup(name, index);
    }

    /** A copy of the element under the alias (see {@link NodeUtils#duplicate}). */
    static Element3 copy(Element3 element, String alias) {
        // Static, so it is called on Database itself and needs no open database.
        return NodeUtils.duplicate(element, alias);
    }

    /** An open model of the database. */
    interface Model {
        /** Returns the model's content as a filter of the project tree. */
        Filter asFilter();
    }
}
