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

	/** The layer that the elements made from the model go to where they have none: that of the model. */
	public Document3 getDefaultLayer() {
		// Subclasses may override this to send the elements to another layer.
		return getLayer();
	}

	/**
	 * The style that the lines of the elements of the model take: where {@code byLayer}, that of the default layer,
	 * which its name keys; else (or without a layer) the style of the model.
	 */
	public String getLayerStyle(boolean byLayer) {
		Document3 layer = getDefaultLayer();
		// The layer's name serves as the style key. Without a layer, or with byLayer false, the
		// model's own label style is used.
		return byLayer && layer != null ? layer.getName() : getLabelStyle();
	}
}
