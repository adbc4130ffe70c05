package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values of a scene node, a view or an export, keyed by names or numbers: {@link Attributes2} with typed reads
 * for keys of any kind and pairs of values under one key.
 */
public class PropertyBag extends Attributes2 {

	/** The value under {@code key} where it is a {@code type}, else {@code null}. */
	public <T> T get(String key, Class<T> type) {
		// A value of another type gives null, the same as a missing key.
		return getAs(key, type, null);
	}

	public <T> T get(String key, Class<T> type, T defaultValue) {
		return getAs(key, type, defaultValue);
	}

	public <T> T getAs(String key, Class<T> type) {
		return getAs(key, type, null);
	}

	/** The number under a key of any kind, else {@code defaultValue}. */
	public int getInt(Object key, int defaultValue) {
		Object value = get(key);
		// Missing keys and non-numbers give the default. Fractions are cut: 2.9 becomes 2.
		return value instanceof Number ? ((Number) value).intValue() : defaultValue;
	}

	public String getText(Object key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public Object find(Object key) {
		return get(key);
	}

	/**
	 * Only putPair writes here. A plain put of the same key leaves an earlier second value in
	 * place.
	 */
	private final Map<Object, Object> seconds = new HashMap<>();

	/** Keeps two values together under the key: {@link #get} gives the first, {@link #getSecond} the second. */
	public void putPair(Object key, Object first, Object second) {
		// The first value goes to the base map, so every reader of the base class sees it.
		put(key, first);
		seconds.put(key, second);
	}

	public Object getSecond(Object key) {
		return seconds.get(key);
	}
}
