package unnamed;

/**
 * Handles the reports that the {@link EventDispatcher} delivers.
 */
public interface TargetHandler {

	/**
	 * Called with each report that the dispatcher delivers.
	 */
	void handle(TargetRef ref);
}
