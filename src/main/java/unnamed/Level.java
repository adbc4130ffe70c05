package unnamed;

/**
 * A view that shows one level of a model: an annotation of it is named after the model.
 */
public interface Level {

	/** The model that the level belongs to. */
	Viewport getModel();
}
