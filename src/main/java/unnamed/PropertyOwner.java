package unnamed;

/**
 * An object whose values are read and written through {@link ReadableProperty properties}.
 */
public interface PropertyOwner {
}
