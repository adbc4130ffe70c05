package unnamed;

/**
 * An entry of a list that is shown by its text.
 */
public interface Item {

	/**
	 * The text that the list shows for this entry.
	 */
	String getText();
}
