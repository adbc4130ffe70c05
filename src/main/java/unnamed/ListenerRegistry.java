package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The listeners registered on each {@link Steppable}; a source that is no longer used drops out by itself.
 */
public final class ListenerRegistry {

	/**
	 * Weak keys let a source be collected while it still has listeners; access is synchronized
	 * because WeakHashMap is not thread-safe.
	 */
	private static final Map<Object, List<Listener>> LISTENERS = new WeakHashMap<>();

	private ListenerRegistry() {
	}

	public static synchronized void add(Object source, Listener listener) {
		LISTENERS.computeIfAbsent(source, key -> new ArrayList<>()).add(listener);
	}

	public static synchronized void remove(Object source, Listener listener) {
		List<Listener> listeners = LISTENERS.get(source);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	public static synchronized void clear(Object source) {
		LISTENERS.remove(source);
	}

	/** @return a copy of the listeners of the source, in the order they were added */
	public static synchronized List<Listener> listenersOf(Object source) {
		List<Listener> listeners = LISTENERS.get(source);
		// A copy, so listeners may add or remove themselves while the caller iterates.
		return listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
	}
}
