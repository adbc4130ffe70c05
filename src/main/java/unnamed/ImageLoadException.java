package unnamed;

/**
 * An image could not be loaded from an {@link ImageSource}.
 */
public class ImageLoadException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * transient: source and id are not serialized, so after deserialization both are null.
     */
    private final transient ImageSource<?> source;
    private final transient Object id;

    public ImageLoadException(String message, ImageSource<?> source, Object id) {
        super(message);
        this.source = source;
        this.id = id;
    }

    /** @return the source that could not load the image */
    public ImageSource<?> getSource() {
        return source;
    }

    /** @return the id of the image */
    public Object getId() {
        return id;
    }
}
