package unnamed;

/**
 * Kinds of views that the application can list.
 */
public enum ViewType {
	/**
	 * The only constant, so values() returns just this one.
	 */
	POV
}
