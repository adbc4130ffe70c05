package unnamed;

/**
 * The type of the data of a project document, known by its type id.
 */
public final class ProjectDataType {

	private final int typeId;

	private ProjectDataType(int typeId) {
		this.typeId = typeId;
	}

	public static ProjectDataType of(int typeId) {
		// Each call makes a new instance and equals is not overridden, so compare types by
		// getTypeId(), not by identity.
		return new ProjectDataType(typeId);
	}

	public int getTypeId() {
		return typeId;
	}
}
