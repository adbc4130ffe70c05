package unnamed;

/**
 * How shared files are validated: by their user alone, or by a validator first.
 */
public enum ValidationMode {
    UNDEFINED,
    DEFAULT,
    USER,
    VALIDATION,
    MANDATORYVALIDATION;

    /** Whether files are validated before their user takes them in. */
    public boolean isEnabled() {
        // UNDEFINED, DEFAULT and USER all give false.
        return this == VALIDATION || this == MANDATORYVALIDATION;
    }
}
