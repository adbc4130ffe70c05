package unnamed;

/** A change of a node or of its task, told to the {@link MenuSource}s with the attributes that tell of it. */
public class NodeEvent {
	private final Attributes2 attributes;

	public NodeEvent(Attributes2 attributes) {
		// A null argument gives an empty set, so lookup and the getters never meet a null.
		this.attributes = attributes != null ? attributes : new Attributes2();
	}

	public Attributes2 getAttributes() {
		return attributes;
	}

	public Attributes2 getContext() {
		return attributes;
	}

	/** @return the event, whose attributes are looked up by name */
	public NodeEvent getSource() {
		return this;
	}

	public Object lookup(String name) {
		return attributes.get(name);
	}
}
