package unnamed;

/**
 * The stages of an add-on's life, in the order it passes them.
 */
public enum LifecycleState {
	CREATED,
	INITIALIZED,
	STARTED;

	/** Whether this stage is {@code other} or a later one. */
	public boolean isAtLeast(LifecycleState other) {
		// Relies on declaration order, so a new stage must be declared where it falls.
		return compareTo(other) >= 0;
	}
}
