package unnamed;

/**
 * A value of a key, kept by its text.
 */
public class Tag2 {
	private final String text;

	public Tag2(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		// The text exactly as given to the constructor.
		return text;
	}
}
