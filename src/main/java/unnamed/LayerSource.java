package unnamed;

/**
 * The images that a set of layers offers for a view, by anchor.
 */
public interface LayerSource {
	/** @return whether the images of the anchor are at hand */
	boolean contains(Anchor anchor);
}
