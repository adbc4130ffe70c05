package unnamed;

/**
 * Shows the vertices of a shape, with the columns named by its {@link TypedContext}.
 */
public class VertexListEditor extends GenericListEditor<Object> {

	/**
	 * Adds nothing to GenericListEditor but the type of its context.
	 */
	public VertexListEditor(TypedContext context) {
		super(context);
	}
}
