package unnamed;

/**
 * Takes the text typed in the log folder field of a {@link SettingsDialog}, as {@link PrimaryPathKeyListener} does.
 */
class LogPathKeyListener extends PrimaryPathKeyListener {

	/**
	 * Adds nothing to its parent; the log field is read by the same code.
	 */
	LogPathKeyListener(SettingsDialog dialog) {
		super(dialog);
	}
}
