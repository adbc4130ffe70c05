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

    /** An open model of the database. */
    interface Model {
        /** Returns the model's content as a filter of the project tree. */
        Filter asFilter();
    }
}
