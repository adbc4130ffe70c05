package unnamed;

/**
 * How a {@link ServerKeyDialog} gets the licence: from a key the user enters, or from a licence server.
 */
public enum ConnectMode {
	ENTER_KEY("Enter a licence key"),
	QUERY_SERVER("Ask a licence server");

	private final String label;

	ConnectMode(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		// The label is looked up through Messages2 each time the mode is shown.
		return Messages2.get(label);
	}
}
