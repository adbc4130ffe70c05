package unnamed;

/**
 * Where a {@link PathChooserPanel} takes its folder from: the application's folder, the project's, or one of the
 * user's choice.
 */
public enum PathType {
	/**
	 * APPLICATION and PROJECT name fixed folders; CUSTOM takes the user's choice.
	 */
	APPLICATION,
	PROJECT,
	CUSTOM
}
