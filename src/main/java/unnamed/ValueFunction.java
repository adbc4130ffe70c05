package unnamed;

/**
 * The functions of a rule script that stand for a value of the command that the rules are applied to.
 */
public enum ValueFunction implements FunctionDef {
    PROP(1),
    PROP_ANCESTOR(3),
    PROP_ANCESTOR_IF_UNSET(3),
    GET_FLAG(1),
    PATH(0),
    NAME(0);

    private final int argCount;

    ValueFunction(int argCount) {
        this.argCount = argCount;
    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    /** The function named {@code word}, or null. */
    public static ValueFunction find(String word) {
        for (ValueFunction f : values()) {
            // Names match ignoring case, so "prop" gives PROP. An unknown or null word gives null.
            if (f.name().equalsIgnoreCase(word)) return f;
        }
        return null;
    }
}
