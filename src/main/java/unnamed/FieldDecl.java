package unnamed;

/** A field of a record type: the item records of a tree are grouped by the field that owns them. */
public class FieldDecl implements Grouping {
	private final String id;
	private final String name;

	public FieldDecl(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Lists that show toString show the name. equals is not overridden, so two declarations
		// with the same id are still different objects.
		return name;
	}
}
