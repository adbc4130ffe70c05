package unnamed;

/**
 * What a file chooser lets the user pick.
 */
public enum FileChooserMode {
	OPEN_ONE,
	OPEN_MULTIPLE,
	SAVE_ONE
}
