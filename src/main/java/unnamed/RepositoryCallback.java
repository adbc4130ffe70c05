package unnamed;

/**
 * Told of each node of a session once it is written.
 */
public interface RepositoryCallback {

	void written(FileNode2 node);
}
