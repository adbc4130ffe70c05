package unnamed;

/**
 * A mutable int, shared by the code that counts with it.
 */
public class IntHolder {
	/**
	 * Public: whoever holds the object reads and changes it directly.
	 */
	public int value;

	public IntHolder(int value) {
		this.value = value;
	}
}
