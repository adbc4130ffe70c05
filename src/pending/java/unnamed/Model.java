package unnamed;

import java.util.List;

/**
 * A loaded model, an element of the scene: its mesh, the scene element that places it, and the lines that describe it. The settings bound
 * how many models are kept loaded at once.
 */
public abstract class Model extends Element3 {

	/** The most models kept loaded at once. */
	public static int modelLimit = 10;

	/** The mesh of the model, or null where it has none. */
	public abstract GroupBuilder getMesh();

	/** The element that places the model in the scene, and bounds it. */
	public abstract Element3 getScene();

	/** The lines that describe the model to the user. */
	public abstract List<String> getDescriptionLines();
}
