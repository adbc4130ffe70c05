package unnamed;

/**
 * The settings files that a project is saved to: the project's own, or that of a site.
 */
public enum SaveKind {
	MYP("project.myp"),
	SITE_MYP("site.myp");

	private final String fileName;

	SaveKind(String fileName) {
		this.fileName = fileName;
	}

	/** The name of the file in the project's folder. */
	public String getName() {
		// Only the file name, with no folder part.
		return fileName;
	}
}
