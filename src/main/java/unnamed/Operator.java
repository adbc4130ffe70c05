package unnamed;

/**
 * The operators of a rule script condition.
 */
public enum Operator {
    UNDEFINED(""),
    EQUALS("=="),
    IN("in"),
    CONTAINS("contains"),
    NOT("not");

    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    public String symbol() {
        return symbol;
    }

    /** The operator written as {@code word}, or {@link #UNDEFINED}. */
    public static Operator find(String word) {
        for (Operator op : values()) {
            // UNDEFINED is skipped so only a real symbol matches; case is ignored, so "In" finds
            // IN, and a null word finds nothing.
            if (op != UNDEFINED && op.symbol.equalsIgnoreCase(word)) return op;
        }
        return UNDEFINED;
    }
}
