package unnamed;

/**
 * How grave a message to the user is: it picks the icon of the message and whether it asks a question.
 */
public enum Severity {
	/**
	 * All four pick the message's icon; QUESTION is the one that asks the user.
	 */
	INFO,
	WARNING,
	ERROR,
	QUESTION
}
