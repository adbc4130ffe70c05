package unnamed;

/**
 * How the elements of an import are added to the scene: whether they are shown, whether they can be edited, and
 * whether their data is kept compressed.
 */
public class ImportFlags {

	private boolean visible;
	private boolean enabled;
	private boolean compressed;

	/**
	 * No getters here; each setter replaces one flag and leaves the others.
	 */
	public ImportFlags(boolean visible, boolean enabled, boolean compressed) {
		this.visible = visible;
		this.enabled = enabled;
		this.compressed = compressed;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}
}
