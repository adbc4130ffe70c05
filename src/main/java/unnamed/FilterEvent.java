package unnamed;

/** Tells the listeners of a {@link SearchPanel} of a filter applied or cleared; the filter rule is one of its attributes. */
public class FilterEvent {
	private final Attributes2 attributes;

	public FilterEvent(Attributes2 attributes) {
		this.attributes = attributes;
	}

	public Attributes2 getAttributes() {
		// This never returns null. Without attributes, each call gives a new empty set that is not
		// stored.
		return attributes != null ? attributes : new Attributes2();
	}
}
