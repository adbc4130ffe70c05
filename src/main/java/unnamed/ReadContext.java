package unnamed;

/**
 * State kept while the elements of a scene are read one after the other.
 */
public class ReadContext {

	/** number of elements read so far */
	public int count;
}
