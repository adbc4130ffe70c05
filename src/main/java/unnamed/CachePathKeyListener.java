package unnamed;

/**
 * Takes the text typed in the cache folder field of a {@link SettingsDialog}, as {@link PrimaryPathKeyListener} does.
 */
class CachePathKeyListener extends PrimaryPathKeyListener {

	CachePathKeyListener(SettingsDialog dialog) {
		// All handling is inherited; this class adds nothing beyond its name.
		super(dialog);
	}
}
