package unnamed;

import java.util.EventListener;

/**
 * Listener of the changes made to the items of groups, as told by {@link GroupEvent}s.
 */
public interface DataSource extends EventListener {

	/**
	 * Only this overload must be implemented; the model-change overload does nothing by default.
	 */
	void onGroupEvent(GroupEvent event);

	/** Tells of a change of the elements of a model; a listener that follows no model ignores it. */
	default void onGroupEvent(ModelChangeEvent event) {
	}
}
