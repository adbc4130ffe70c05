package unnamed;

/**
 * Shared constants of the shapes.
 */
public final class Shapes {

	/** No colour modifiers. */
	public static final DebugFlags[] EMPTY = new DebugFlags[0];

	/**
	 * No instances are made; only the static constants are used.
	 */
	private Shapes() {
	}
}
