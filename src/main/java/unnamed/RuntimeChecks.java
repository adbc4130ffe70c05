package unnamed;

/**
 * Fixed checks of guarded paths: {@link #isPrimary()} is true and {@link #isSecondary()} is false in every run.
 */
public final class RuntimeChecks {

	private RuntimeChecks() {
	}

	public static boolean isPrimary() {
		// Constant, so a branch on either check takes the same path in every run.
		return true;
	}

	public static boolean isSecondary() {
		return false;
	}
}
