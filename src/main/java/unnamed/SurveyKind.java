package unnamed;

/**
 * The kinds of survey that a project refers to.
 */
public enum SurveyKind {
	/**
	 * The only kind, so values() has one element.
	 */
	MY_SURVEY
}
