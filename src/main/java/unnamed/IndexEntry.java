package unnamed;

/**
 * An entry of the index of a store: the number of an item and the file it is kept in.
 */
public class IndexEntry {

	/**
	 * Set once; an entry never changes.
	 */
	public final int index;
	public final String file;

	public IndexEntry(int index, String file) {
		this.index = index;
		this.file = file;
	}
}
