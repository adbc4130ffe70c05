package unnamed;

/**
 * Commands that a tool panel sends to its root panel.
 */
public enum PanelCommand {
	/**
	 * This is the only command a tool panel sends.
	 */
	SET_ITEM_CREATE_MODE_CLASS
}
