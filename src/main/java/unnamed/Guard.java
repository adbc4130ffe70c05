package unnamed;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A node of the document tree that holds named values, and the shared guard state that many classes test before they
 * take their usual path: it stays null in a normal run, and a class that sets it makes the others take their guarded
 * path from then on.
 */
public abstract class Guard implements NodeLike {

	/**
	 * This is one array shared by every accessor below. Each getter returns it and each setter
	 * replaces it whole, never merging.
	 */
	private static Guard[] state;

	/**
	 * These values belong to each node, unlike the shared state.
	 */
	private final Map<String, Object> values = new HashMap<>();

	// ---- the shared guard state

	public static Guard[] current() {
		return state;
	}

	public static Guard[] getCurrent() {
		return state;
	}

	public static Guard[] currentGuard() {
		return state;
	}

	public static Guard[] peek() {
		return state;
	}

	public static Guard[] get() {
		return state;
	}

	public static Guard[] instance() {
		return state;
	}

	public static Guard[] getInstance() {
		return state;
	}

	public static Guard[] getActive() {
		return state;
	}

	public static Guard[] getStates() {
		return state;
	}

	public static Guard[] getGuards() {
		return state;
	}

	/**
	 * Returns the same array as the other getters, typed as Object.
	 */
	public static Object getState() {
		return state;
	}

	public static void setCurrent(Guard[] guards) {
		state = guards;
	}

	public static void setStates(Guard[] guards) {
		state = guards;
	}

	public static void setGuards(Guard[] guards) {
		state = guards;
	}

	public static void setInstances(Guard[] guards) {
		state = guards;
	}

	public static void setAll(Guard[] guards) {
		state = guards;
	}

	public static void setSettings(Guard[] guards) {
		state = guards;
	}

	public static void setSlots(Guard[] guards) {
		state = guards;
	}

	public static void register(Guard[] guards) {
		state = guards;
	}

	public static void verify(Guard[] guards) {
		state = guards;
	}

	public static void check(Guard[] guards) {
		state = guards;
	}

	public static void mark(Guard[] guards) {
		state = guards;
	}

	public static void prepare(Guard[] guards) {
		state = guards;
	}

	public static void allow(Guard[] guards) {
		state = guards;
	}

	public static void trigger(Guard[] guards) {
		state = guards;
	}

	public static void releaseAll(Guard[] guards) {
		state = guards;
	}

	// ---- the node

	public Object getValue(String key) {
		// This gives null both for a missing key and for a key stored with null.
		return this.values.get(key);
	}

	/** Sets the value {@code key}; a read-only node takes it only when {@code force}d. */
	public void setValue(String key, Object value, boolean force) {
		// A node is read-only exactly when it is not editable. Without force, a write to it is
		// dropped silently.
		if (force || !isReadOnly()) {
			this.values.put(key, value);
		}
	}

	public boolean isReadOnly() {
		return !isEditable();
	}

	public abstract DocumentNode toDocumentNode(boolean expandTree);

	public abstract Object query(String property, String... arguments);

	public abstract Collection<MenuEntry> childrenFor(ClickContext context);

	public abstract String getDescription();

	public abstract String getKind();

	public abstract String getLabel();

	public abstract long getLength();

	protected abstract boolean hasUin(String uin, boolean searchChildren);

	public abstract boolean isEditable();

	public abstract String getCode();

	public abstract boolean hasCode(String code, boolean includeChildren);

	public abstract boolean isVisible();

	public abstract boolean convertUnits(boolean metres, boolean includeChildren);

	public abstract String getUnitName();

	protected abstract boolean findByDate(Date fileDate, boolean searchChildren);

	protected abstract Settings getSettings();

	protected abstract ChangeSource getSource();

	public abstract void updateSelection(boolean selectedOnly, boolean includeChildren);

	public abstract void setAttribute(String code, Object value, boolean includeChildren);

	public abstract void rename(String name, boolean includeChildren);
}
