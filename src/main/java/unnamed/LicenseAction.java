package unnamed;

/**
 * What the action buttons of a {@link LicenseDialog} do; a button carries its action's name as its command.
 */
public enum LicenseAction {
	NONE,
	ACTIVATE_LICENSE,
	DEACTIVATE_LICENSE;

	/** The action named by a button's command; {@link #NONE} for any other command. */
	public static LicenseAction fromCommand(String command) {
		for (LicenseAction action : values()) {
			// Matching is exact and case-sensitive; a null command matches no name and gives NONE.
			if (action.name().equals(command)) {
				return action;
			}
		}
		return NONE;
	}
}
