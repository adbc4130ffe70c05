package unnamed;

/**
 * An entry of the scene that the user can select: it stands for a node of the scene.
 */
public interface SceneEntry {

	/** @return the node that the entry stands for */
	Object h();
}
