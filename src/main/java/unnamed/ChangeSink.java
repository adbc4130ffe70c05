package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Tells the listeners of a project, and the application's data sources, of the changes of its items: what changed, in
 * which group, and which items.
 */
public class ChangeSink {

	/**
	 * Copy-on-write, so a listener may add or remove listeners during a notification; changes
	 * apply from the next change.
	 */
	private final List<Consumer<ModelChangeEvent>> listeners = new CopyOnWriteArrayList<>();

	public void addListener(Consumer<ModelChangeEvent> listener) {
		listeners.add(listener);
	}

	public void removeListener(Consumer<ModelChangeEvent> listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners that the items of {@code document} changed; {@code quiet} marks a change that the
	 * listeners need not show at once.
	 */
	public void onChange(ChangeType type, Document3 document, boolean quiet, Element3... items) {
		// Null items give an empty list.
		List<Element3> changed = items == null ? List.of() : Arrays.asList(items);
		ModelChangeEvent event = new ModelChangeEvent(type, ModelChangeEvent.Phase.END, document,
				changed.size() == 1 ? changed.get(0) : null, null, changed, null, null);
		for (Consumer<ModelChangeEvent> listener : listeners) {
			listener.accept(event);
		}
		// Without an application instance, only the local listeners hear of the change.
		if (Application2.getInstance() != null) {
			Application2.getInstance().fireGroupEvent(event);
		}
	}

	/**
	 * Same as onChange.
	 */
	public void fire(ChangeType type, Document3 document, boolean quiet, Element3... items) {
		onChange(type, document, quiet, items);
	}
}
