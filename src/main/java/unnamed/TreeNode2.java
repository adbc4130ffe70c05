package unnamed;

/**
 * A node of a tree that resolves named values and paths of names itself, where other objects are bound by their
 * getters.
 */
public interface TreeNode2 {

	/** The value that {@code name} names in this, followed along {@code path}; null where there is none. */
	Object getProperty(String name, String... path);

	/**
	 * getValue, get, lookup and lookupPath all come down to getProperty, so an implementation only
	 * needs to provide that one.
	 */
	default Object getValue(String key) {
		return getProperty(key);
	}

	default Object get(String name, String... path) {
		return getProperty(name, path);
	}

	default Object lookup(String name, String... path) {
		return getProperty(name, path);
	}

	default Object lookupPath(String name, String... path) {
		return getProperty(name, path);
	}
}
