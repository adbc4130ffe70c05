package unnamed;

/**
 * Told by a {@link ModelFactory} when the root of its model was built again.
 */
public interface ModelCallback {
}
