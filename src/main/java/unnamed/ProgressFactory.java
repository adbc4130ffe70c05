package unnamed;

/**
 * Creates the progress listeners of long tasks.
 */
public final class ProgressFactory {

	private ProgressFactory() {
	}

	/**
	 * @param name the task shown to the user
	 * @return a listener with an unknown total
	 */
	public static ProgressListener3 create(String name) {
		// A total of -1 marks it unknown. The cast throws if the dispatcher returns another
		// listener type.
		return (ProgressListener3) EventDispatcher2.createListener(null, name, Float.valueOf(-1.0f));
	}
}
