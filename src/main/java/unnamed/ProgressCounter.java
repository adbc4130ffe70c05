package unnamed;

/**
 * Holds the last whole percentage reported by a reader.
 */
public class ProgressCounter {

	/**
	 * The value -1 means nothing has been reported yet, so a first report of 0 still counts as a
	 * change.
	 */
	private int percent = -1;

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
