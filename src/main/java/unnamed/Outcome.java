package unnamed;

/**
 * Outcome of applying a script expression to a command.
 */
public enum Outcome {
    /**
     * The only outcome, so applying an expression reports nothing else.
     */
    SUCCESS
}
