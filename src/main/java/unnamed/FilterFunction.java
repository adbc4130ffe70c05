package unnamed;

/**
 * The functions of a rule script that declare a rule: what a command shows or which flag it sets.
 */
public enum FilterFunction implements FunctionDef {
    /**
     * The number is how many arguments the function takes.
     */
    OUT_PM(1, ColumnType.OUT_PM),
    OUT_BUBBLE(1, ColumnType.OUT_BUBBLE),
    SET_FLAG(2, ColumnType.SET_FLAG);

    private final int argCount;
    private final ColumnType type;

    FilterFunction(int argCount, ColumnType type) {
        this.argCount = argCount;
        this.type = type;
    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    public ColumnType getType() {
        return type;
    }

    /** The function named {@code word}, or null. */
    public static FilterFunction find(String word) {
        for (FilterFunction f : values()) {
            // Case is ignored, so out_pm finds OUT_PM. A null or unknown word finds nothing.
            if (f.name().equalsIgnoreCase(word)) return f;
        }
        return null;
    }
}
