package unnamed;

/**
 * Kind of mouse interaction a pick belongs to; the ordinals of the first two are the slot indexes
 * that {@link SelectionManager} keeps for hover and click targets.
 */
public enum MouseAction {
	/**
	 * Keep these two first and in this order, because their ordinals index the selection slots.
	 */
	MOUSE_HOVER,
	MOUSE_CLICK,
	MOUSE_ANY,
	DEFAULT
}
