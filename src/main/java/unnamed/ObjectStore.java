package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A document: a tree of {@link Filter} entries from its root, and its layers, each a bag of properties known by id.
 */
public class ObjectStore {
	private final Filter root = new Filter(this);
	private final Map<Integer, PropertyBag> layers = new LinkedHashMap<>();
	private final List<ChangeListener> listeners = new ArrayList<>();

	/**
	 * @param readOnly whether the document can't be changed
	 * @param layers the layers of the document by id, or {@code null} for none
	 */
	public ObjectStore(boolean readOnly, Map<Integer, PropertyBag> layers) {
		if (layers != null) {
			// Copied into a linked map, so later changes to the caller's map don't show here, and
			// its iteration order becomes the document order.
			this.layers.putAll(layers);
		}
	}

	public Filter getRoot() {
		return root;
	}

	/** The layer at {@code index} in the order of the document, or {@code null}. */
	public PropertyBag getAt(int index) {
		// Copies the values on each call, so a lookup by index takes time linear in the number of
		// layers.
		List<PropertyBag> list = new ArrayList<>(layers.values());
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	public PropertyBag findById(int id) {
		return layers.get(id);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	/** Tells the listeners, unless {@code quiet}, that the entry {@code filter} changed by {@code type}. */
	public void fireChange(ChangeType type, Filter filter, boolean quiet, Object source) {
		if (quiet) {
			return;
		}
		// With no entry, the store itself is the source of the event.
		ChangeEvent event = new ChangeEvent(filter != null ? filter : this);
		// Iterates over a copy, so a listener may add listeners while it is being told.
		for (ChangeListener listener : new ArrayList<>(listeners)) {
			listener.stateChanged(event);
		}
	}
}
