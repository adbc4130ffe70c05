package unnamed;

/**
 * Kinds of statements that a {@link ConnectionManager} keeps per database.
 */
public enum StatementKind implements Describable
{
	/** plain statement */
	SIMPLE,
	/** prepared update statement */
	UPDATE_DE
}
