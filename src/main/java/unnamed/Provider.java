package unnamed;

/**
 * Hands out a value that may be made or loaded on demand.
 *
 * @param <T> the type of the value
 */
@FunctionalInterface
public interface Provider<T> {
	/** @return the value, or null while it is not at hand */
	T get();
}
