package unnamed;

/**
 * Takes the text typed in the secondary path field of a {@link SettingsDialog}, as {@link PrimaryPathKeyListener} does.
 */
class SecondaryPathKeyListener extends PrimaryPathKeyListener {

	SecondaryPathKeyListener(SettingsDialog dialog) {
		// All handling is inherited. This class only gives the field a listener type of its own.
		super(dialog);
	}
}
