package unnamed;

/**
 * How a component or a tile is shown: hidden, shown, or shown for debugging; and whether a control is enabled, disabled or read-only.
 */
public enum Visibility {
	HIDDEN,
	SHOWN,
	DEBUG,
	/**
	 * These last three give a control's state rather than whether something shows.
	 */
	ENABLED,
	DISABLED,
	READ_ONLY
}
