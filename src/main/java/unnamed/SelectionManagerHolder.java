package unnamed;

/**
 * Holds the single {@link SelectionManager}, created on first use.
 */
final class SelectionManagerHolder {

	/**
	 * Created once, when this holder class is first used. JVM class initialization makes that
	 * creation thread-safe without locks.
	 */
	static final SelectionManager INSTANCE = new SelectionManager(null);

	private SelectionManagerHolder() {
	}
}
