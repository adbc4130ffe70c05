package unnamed;

/**
 * Fixed switches of guarded paths: {@link #isOn()} is false and {@link #isOff()} is true in every run.
 */
public final class Switches {

	private Switches() {
	}

	/**
	 * Both return constants, so code guarded by isOn() never runs.
	 */
	public static boolean isOn() {
		return false;
	}

	public static boolean isOff() {
		return true;
	}
}
