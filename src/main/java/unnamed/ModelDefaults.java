package unnamed;

/**
 * The attributes a model is opened with when the project sets none.
 */
public final class ModelDefaults {
    private ModelDefaults() {
    }

    /** Returns a fresh set of the model's default attributes: its key and its name. */
    public static Attributes2 attributesFor(ModelType type) {
        final Attributes2 attributes = new Attributes2();
        attributes.setName(type.getKey());
        attributes.put("label", type.getLabel());
        return attributes;
    }
}
