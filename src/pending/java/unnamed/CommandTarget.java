package unnamed;

/**
 * A view position (a locator of a point of view) that can be selected and shown.
 */
public interface CommandTarget {

	/** Shows the view. */
	void invoke();

	Element3 getElement();

	ImportState getSite();

	ItemGroup2 getGroup();

	NodeCommands getNode();

	Candidate getPointer();

	ProjectReader getReader();

	String describe(boolean full);
}
