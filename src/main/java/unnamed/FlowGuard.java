package unnamed;

/**
 * The shared guard state that some panels test before they take their usual path; it stays null in a normal run.
 */
public class FlowGuard {
	private static int[] state;

	/**
	 * Returns the shared array itself, so every caller sees the same state; test for null first.
	 */
	public static int[] state() {
		return state;
	}
}
