package unnamed;

/**
 * Values kept by key, as the settings of a source keep them.
 */
public interface ValueStore {

	/** Whether a value is kept under {@code key}. */
	boolean e(String key);

	/** The value kept under {@code key}. */
	Object b(String key);
}
