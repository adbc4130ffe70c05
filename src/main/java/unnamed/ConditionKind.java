package unnamed;

/**
 * How a condition of a rule script joins the one before it.
 */
public enum ConditionKind {
    IF,
    ELSE,
    AND,
    OR;

    /** The kind written as {@code word}, or null. */
    public static ConditionKind find(String word) {
        for (ConditionKind kind : values()) {
            // Case is ignored; a null or unknown word gives null.
            if (kind.name().equalsIgnoreCase(word)) return kind;
        }
        return null;
    }
}
