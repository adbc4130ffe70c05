package unnamed;

/**
 * The label of an entry of an options panel, looked up by its key.
 */
public class Caption extends Messages {

	/**
	 * The key goes to Messages unchanged.
	 */
	public Caption(String key) {
		super(key);
	}
}
