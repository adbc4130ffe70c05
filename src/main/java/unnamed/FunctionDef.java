package unnamed;

/**
 * A function of the rule script, such as {@code PROP(name)}.
 */
public interface FunctionDef {
    /**
     * The name written in the script; FunctionRef shows it as its text.
     */
    String name();

    /** The number of arguments that the function needs. */
    int getArgCount();
}
