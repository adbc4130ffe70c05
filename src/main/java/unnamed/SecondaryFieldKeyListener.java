package unnamed;

/**
 * Takes the text typed in the secondary name field of a {@link SettingsDialog}, as {@link PrimaryPathKeyListener} does.
 */
class SecondaryFieldKeyListener extends PrimaryPathKeyListener {

	SecondaryFieldKeyListener(SettingsDialog dialog) {
		// All handling is inherited. This class only gives the field a listener type of its own.
		super(dialog);
	}
}
