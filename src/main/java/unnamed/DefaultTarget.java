package unnamed;

/**
 * A text that is shown as it is given, without a look-up in the language files.
 */
public class DefaultTarget extends Messages {

	/** The empty text. */
	public static final DefaultTarget EMPTY = new DefaultTarget("");

	public DefaultTarget(String text) {
		super(text);
	}

	@Override
	public String toString() {
		// The key of this text is the text itself, so it is returned as given.
		return getKey();
	}
}
