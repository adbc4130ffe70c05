package unnamed;

/**
 * Access to the running {@link Application3}, for the parts that may run without it.
 */
final class Application3Holder {

	private Application3Holder() {
	}

	/** Whether the application is running. */
	static boolean isEnabled() {
		// Stays false until an Application3 has been constructed.
		return Application3.getInstance() != null;
	}

	/** The running application. */
	static Application3 getSession() {
		return Application3.getInstance();
	}
}
