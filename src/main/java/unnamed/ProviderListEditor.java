package unnamed;

/**
 * Shows the providers of a value, with the columns named by its {@link TypedContext}.
 */
public class ProviderListEditor extends GenericListEditor<Object> {

	public ProviderListEditor(TypedContext context) {
		// All behaviour is inherited, and the context names the columns.
		super(context);
	}
}
