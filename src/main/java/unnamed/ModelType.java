package unnamed;

/**
 * The models that a project's {@link Database} holds, with the key they are stored under and their name.
 */
public enum ModelType {
    /** The tag elements that the main window imports and shows. */
    TagElements("tagElements", "Tag elements");

    /**
     * The key names the model's storage in the Database. The label is the text shown for it.
     */
    private final String key;
    private final String label;

    ModelType(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}
