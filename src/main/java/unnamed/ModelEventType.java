package unnamed;

/** What a {@link ModelEvent} tells of: the kind of change of the model's selection or view. */
public enum ModelEventType {
    /**
     * The ordinals follow this order, so adding a constant in the middle shifts those after it.
     */
    UNDEFINED,
    SELECTION_CHANGED,
    MULTI_SELECTION,
    HOVER_CHANGED,
    VIEW_CHANGED
}
