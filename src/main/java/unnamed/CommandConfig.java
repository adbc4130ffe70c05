package unnamed;

/**
 * The commands that list the running processes, as configured by the system property {@code process.commands}
 * (separated by commas); none configured: the defaults of the system are used.
 */
final class CommandConfig {

	private CommandConfig() {
	}

	/**
	 * An unset or blank property gives an empty array; spaces around each comma are dropped, so
	 * "ps , top" gives ["ps", "top"].
	 */
	static String[] getCommands() {
		String configured = System.getProperty("process.commands", "").trim();
		return configured.isEmpty() ? new String[0] : configured.split("\\s*,\\s*");
	}
}
