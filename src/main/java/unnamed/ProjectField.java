package unnamed;

/**
 * Fields that a project reader gives by name.
 */
public enum ProjectField {
	/**
	 * ProjectReader.get looks a field up by its constant name, so renaming a constant changes its
	 * key.
	 */
	DATE_SURVEY
}
