package unnamed;

/** A model event that carries named values, such as the objects that changed and how they changed. */
public class AttributeHolder extends Base {
	private final Attributes2 attributes = new Attributes2();

	public AttributeHolder(String name, Object value) {
		// The event starts with the one value it was made with.
		attributes.put(name, value);
	}

	public Object put(String name, Object value) {
		return attributes.put(name, value);
	}

	public Attributes2 getAttributes() {
		// All three getters return the same live table, so a change through one shows through the
		// others.
		return attributes;
	}

	public Attributes2 getProperties() {
		return attributes;
	}

	public Attributes2 getStore() {
		return attributes;
	}
}
