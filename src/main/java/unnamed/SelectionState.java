package unnamed;

/**
 * How an item shows in a view: as it is, under the mouse, or picked.
 */
public enum SelectionState {
	/**
	 * Reordering these constants changes their ordinals and how they compare.
	 */
	UNSELECTED,
	HOVERED,
	SELECTED,
	SELECTED_VERTEX
}
