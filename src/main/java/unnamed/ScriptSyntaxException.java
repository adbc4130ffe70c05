package unnamed;

/**
 * A syntax error of a rule script, with the line where it was found.
 */
public class ScriptSyntaxException extends Exception {
    public ScriptSyntaxException(String message, int line) {
        // The line number goes in brackets after the message, e.g. "unexpected token (12)".
        super(message + " (" + line + ")");
    }
}
