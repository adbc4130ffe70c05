package unnamed;

/**
 * A plain text shown as a label, such as a menu title.
 */
public class LabelText {

	private final String text;

	public LabelText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
