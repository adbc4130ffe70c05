package unnamed;

/**
 * A file could not be converted.
 */
public class ConversionException extends Exception {
    /**
     * Fixed serialization id, since Exception is Serializable.
     */
    private static final long serialVersionUID = 1L;
}
