package unnamed;

/**
 * Thrown when a project can't be activated because its licence is not valid.
 */
public class ActivationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final transient ApplicationSettings project;

	public ActivationException(ApplicationSettings project) {
		super("The licence of the project is not valid: " + project);
		this.project = project;
	}

	/** The project that could not be activated. */
	public ApplicationSettings getProject() {
		return project;
	}
}
