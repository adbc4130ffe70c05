package unnamed;

/**
 * Listens to the nodes and tasks of a menu source. Each change comes as a {@link NodeEvent}; a listener overrides the
 * methods of the changes that it follows.
 */
public interface MenuSource extends java.util.EventListener {

	/**
	 * Every method does nothing by default, so a listener overrides only the events it follows.
	 */
	default void onBlur(NodeEvent event) {
	}
	default void onChange(NodeEvent event) {
	}
	default void onClose(NodeEvent event) {
	}
	default void onDetach(NodeEvent event) {
	}
	default void onFocus(NodeEvent event) {
	}
	default void onNodeClosed(NodeEvent event) {
	}
	default void onNodeOpened(NodeEvent event) {
	}
	default void onNodeSelected(NodeEvent event) {
	}
	default void onOpen(NodeEvent event) {
	}
	default void onRefresh(NodeEvent event) {
	}
	default void onSelect(NodeEvent event) {
	}
	default void onStart(NodeEvent event) {
	}
	default void onStop(NodeEvent event) {
	}
	default void onTaskAttached(NodeEvent event) {
	}
	default void onTaskFailed(NodeEvent event) {
	}
	default void onTaskFinished(NodeEvent event) {
	}
	default void onTaskPaused(NodeEvent event) {
	}
	default void onTaskReset(NodeEvent event) {
	}
	default void onTaskResumed(NodeEvent event) {
	}
	default void onTaskStarted(NodeEvent event) {
	}
}
