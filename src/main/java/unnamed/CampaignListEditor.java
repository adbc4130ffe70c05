package unnamed;

/**
 * Shows the campaigns of a project, with the columns named by its {@link TypedContext}.
 */
public class CampaignListEditor extends GenericListEditor<Object> {

	/**
	 * All behaviour is the generic editor's; the context goes to it unchanged.
	 */
	public CampaignListEditor(TypedContext context) {
		super(context);
	}
}
