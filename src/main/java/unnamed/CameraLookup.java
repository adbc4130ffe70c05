package unnamed;

/**
 * Finds the cameras of a project, by name or by id.
 */
public interface CameraLookup {
	/** @return the camera of the given name, or null */
	Camera findByName(String name);

	/** @return the camera of the given id, or null */
	Camera findById(Object id);
}
