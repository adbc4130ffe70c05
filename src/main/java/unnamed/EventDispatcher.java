package unnamed;

/**
 * Hands the reports of running jobs to the log.
 */
public final class EventDispatcher {

	private EventDispatcher() {
	}

	public static void dispatch(TargetRef ref) {
		// A null ref or a null target is skipped; anything else is logged at info level.
		if (ref != null && ref.getTarget() != null) {
			Log.logger.info(ref.getTarget().describe(true));
		}
	}
}
