package unnamed;

/**
 * A group of selectable items, of which one is the active one.
 */
public interface ItemGroup2 {

	String getName();

	SelectableItem getActiveItem();

	boolean isHidden();

	boolean isSelected();

	boolean isHovered();

	Camera getMainCamera();

	/** @return whether {@code camera} belongs to the group */
	default boolean includes(Camera camera) {
		// Only the main camera counts, and a null camera never belongs.
		return camera != null && camera == getMainCamera();
	}
}
