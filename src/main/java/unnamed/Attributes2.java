package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.text.AttributeSet;

/**
 * A table of named values of any kind, in the order they were put, with typed reads that fall back to a default.
 */
public class Attributes2 {

	/** Stays null in a normal run: the callers take their usual path while it is unset. */
	private static Guard[] guards;

	/**
	 * Public, so writes straight into the map skip the methods below; iteration follows insertion
	 * order.
	 */
	public final Map<Object, Object> map = new LinkedHashMap<>();

	private String name;

	public Attributes2() {
	}

	public Attributes2(Attributes2 other) {
		if (other != null) {
			// A shallow copy: both tables share the same value objects; a null other gives an
			// empty, unnamed table.
			this.map.putAll(other.map);
			this.name = other.name;
		}
	}

	public static Guard[] getGuards() {
		return guards;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	// ---- the map

	public Object put(Object key, Object value) {
		// Keys of any type, so "1" and 1 are different keys; a key put again keeps its first
		// position.
		return this.map.put(key, value);
	}

	public Object putValue(Object key, Object value) {
		return put(key, value);
	}

	public Object set(Object key, Object value) {
		return put(key, value);
	}

	public Object setAttribute(String key, Object value) {
		return put(key, value);
	}

	public Object register(String key, Object value) {
		return put(key, value);
	}

	/** Sets {@code key} to {@code value}, unless it has a value already and {@code replace} is false. */
	public void define(String key, String value, boolean replace) {
		// A key that holds null still counts as present, so it is not replaced when replace is
		// false.
		if (replace || !this.map.containsKey(key)) {
			put(key, value);
		}
	}

	/** Makes {@code alias} name {@code key}. */
	public void associate(String key, String alias) {
		// Stores the key's name, not its value, under the alias.
		put(alias, key);
	}

	public Object get(Object key) {
		return this.map.get(key);
	}

	public Object getValue(String key) {
		return get(key);
	}

	public Object getAttribute(String key) {
		return get(key);
	}

	public boolean containsKey(Object key) {
		return this.map.containsKey(key);
	}

	public boolean has(String key) {
		return containsKey(key);
	}

	public boolean contains(String key) {
		return containsKey(key);
	}

	public boolean hasAttribute(String key) {
		return containsKey(key);
	}

	public Object remove(Object key) {
		return this.map.remove(key);
	}

	public int size() {
		return this.map.size();
	}

	public void clear() {
		this.map.clear();
	}

	public void reset() {
		clear();
	}

	/** Drops the values held so far. */
	public void flush() {
		clear();
	}

	public void putAll(Attributes2 other) {
		// Values of other win over those here; new keys are appended in other's order.
		this.map.putAll(other.map);
	}

	/** Puts every value of {@code other} here, over those of the same key. */
	public void merge(Attributes2 other) {
		putAll(other);
	}

	/** Puts every attribute of {@code attributes} here, named by the text of its key. */
	public void mergeAttributes(AttributeSet attributes) {
		Enumeration<?> names = attributes.getAttributeNames();
		while (names.hasMoreElements()) {
			Object key = names.nextElement();
			// Keys become their text, so attributes keyed by non-text objects land under their
			// toString names.
			put(key.toString(), attributes.getAttribute(key));
		}
	}

	public Set<Map.Entry<Object, Object>> entrySet() {
		// A live view: removing through it changes the table.
		return this.map.entrySet();
	}

	public Set<Map.Entry<Object, Object>> entries() {
		return entrySet();
	}

	public Object[] keys() {
		return this.map.keySet().toArray();
	}

	public Object[] toArray() {
		return this.map.values().toArray();
	}

	/** The key put {@code index}th. */
	public Object keyAt(int index) {
		// Builds the whole key array on each call; an index outside 0..size()-1 throws
		// ArrayIndexOutOfBoundsException.
		return keys()[index];
	}

	/** Reads {@code key=value} lines from {@code text}. */
	public void parse(String text) {
		if (text == null) {
			return;
		}
		Properties properties = new Properties();
		try {
			// Properties syntax: ':' also separates, '#' starts a comment, and a later duplicate
			// key wins.
			properties.load(new StringReader(text));
		} catch (IOException e) {
			// The failure is logged, not thrown.
			Log.logger.error(Log.describe(e));
		}
		// stringPropertyNames has no order, so keys are put in no fixed order and not in the order
		// of the text.
		for (String key : properties.stringPropertyNames()) {
			put(key, properties.getProperty(key));
		}
	}

	// ---- typed reads

	public String getString(Object key, String defaultValue) {
		Object value = get(key);
		// A value of any type is turned into text; only a missing or null value gives the default.
		return value != null ? value.toString() : defaultValue;
	}

	public String getOrDefault(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public double getDouble(String key, double defaultValue) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			// Text is trimmed before parsing, e.g. " 2.5 " gives 2.5; text that does not parse
			// gives the default.
			return value != null ? Double.parseDouble(value.toString().trim()) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public double getOrDefault(String key, double defaultValue) {
		return getDouble(key, defaultValue);
	}

	public float getFloat(String key, float defaultValue) {
		return (float) getDouble(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		Object value = get(key);
		if (value instanceof Number) {
			// A Number is truncated, e.g. 2.7 gives 2, while text is rounded, e.g. "2.7" gives 3.
			return ((Number) value).intValue();
		}
		return (int) Math.round(getDouble(key, defaultValue));
	}

	public int getOrDefault(String key, int defaultValue) {
		return getInt(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Object value = get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Any text other than "true", in any case, gives false rather than the default, e.g. "yes"
		// gives false.
		return value != null ? Boolean.parseBoolean(value.toString().trim()) : defaultValue;
	}

	public boolean getOrDefault(String key, boolean defaultValue) {
		return getBoolean(key, defaultValue);
	}

	public boolean readFlag(String key, boolean defaultValue) {
		return getBoolean(key, defaultValue);
	}

	/** The value of {@code key} where it is a {@code type}, else {@code defaultValue}. */
	public <T> T getAs(String key, Class<T> type, T defaultValue) {
		Object value = get(key);
		// A null value or one of another type gives the default.
		return type.isInstance(value) ? type.cast(value) : defaultValue;
	}

	public <T> T getOrDefault(String key, Class<T> type, T defaultValue) {
		return getAs(key, type, defaultValue);
	}

	/** The items of the list under {@code key} that are {@code type}s; empty where there is none. */
	public <T> List<T> getList(String key, Class<T> type) {
		Object value = get(key);
		if (value instanceof List) {
			return CollectionUtil.toTypedList((List<?>) value, type);
		}
		// A new mutable list on each call, so adding to it does not touch the table.
		return new ArrayList<>(Collections.emptyList());
	}

	public Object getIcon(String key) {
		return get(key);
	}
}
