package unnamed;

/**
 * Reads a data list into a tree of elements: as an {@link ArticleBuilder} reads an article list, but an element opens
 * with {@code NEW type name} and an attribute is a line {@code key value}.
 */
public class DataListBuilder extends ArticleBuilder {

	public DataListBuilder(Notifier output) {
		super(output);
	}

	/** The type before the name becomes the label of the element. */
	@Override
	protected String nameOf(String rest, TreeElement element) {
		// Splits once at the first run of blanks: "Mesh body one" gives label Mesh and name "body
		// one".
		String[] words = rest.split("\\s+", 2);
		// A single word has no type, so it is the whole name and the label stays unset.
		if (words.length < 2)
			return rest;
		element.setLabel(words[0]);
		return words[1].trim();
	}

	@Override
	protected boolean readAttribute(TreeElement element, String line) {
		String[] words = line.split("\\s+", 2);
		// A key alone gets an empty value; every line is taken as an attribute.
		element.setStyle(words[0], words.length > 1 ? words[1].trim() : "");
		return true;
	}
}
