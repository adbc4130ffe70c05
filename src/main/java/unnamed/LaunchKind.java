package unnamed;

/**
 * How a saved settings file may be launched; the code is written as the file's flag.
 */
public enum LaunchKind {
	LAUNCHFILE,
	SECUREDLAUNCHFILE;

	public String getCode() {
		// The constant's name is the code, so renaming a constant changes the flag written.
		return name();
	}
}
