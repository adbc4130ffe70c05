package unnamed;

/**
 * The variables that a stored path may hold, replaced by their values when it is read (see
 * {@link ApplicationSettings#expandVariables(String)}).
 */
public enum ProjectPathKey {
	PROJECT_PATH;

	/** The variable as it stands in a path. */
	public String getKey() {
		// PROJECT_PATH gives "${PROJECT_PATH}", the form that expandVariables replaces.
		return "${" + name() + "}";
	}
}
