package unnamed;

/**
 * The directives of a rule script.
 */
public enum Directive {
    UNDEFINED,
    ALIAS,
    IMPORT,
    VERSION;

    public String getKeyword() {
        // The keyword is the constant's name in lower case, such as alias for ALIAS.
        return name().toLowerCase();
    }

    /** The directive written as {@code word}, or {@link #UNDEFINED}. */
    public static Directive find(String word) {
        for (Directive d : values()) {
            // UNDEFINED is skipped, so the word undefined never matches it. A null word gives
            // UNDEFINED.
            if (d != UNDEFINED && d.getKeyword().equalsIgnoreCase(word)) return d;
        }
        return UNDEFINED;
    }
}
