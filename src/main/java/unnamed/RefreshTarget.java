package unnamed;

/**
 * An object that a timer or a button brings up to date.
 */
interface RefreshTarget {

	/** Brings the target up to date; run by {@link RefreshTask}. */
	void refresh();

	/** Reloads the data; a full refresh unless the target knows better. */
	default void refreshData() {
		// By default a reload is a full refresh. Override where the data can be reloaded on its
		// own.
		refresh();
	}

	/** Redraws after the data was reloaded; {@link #refreshData()} already covers it unless overridden. */
	default void refreshView() {
	}
}
