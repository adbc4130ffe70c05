package unnamed;

/**
 * The capabilities that a point-of-view panel can grant to its users.
 */
public enum Capability {
	/**
	 * The only capability a panel can grant here.
	 */
	CHANGE_CAMERA_FIELD_OF_VIEW
}
