package unnamed;

/** A node of type {@link NodeType#LOCATOR}: where the body that locates a document stands in a node file. */
public class LocatorNode extends NodeLocation {
	private final BaseDocument document;

	public LocatorNode(BaseDocument document, long start, long end) {
		// The type is always LOCATOR, and start and end are handed on unchanged.
		super(NodeType.LOCATOR, start, end);
		this.document = document;
	}

	public BaseDocument getDocument() {
		return document;
	}
}
