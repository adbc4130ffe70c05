package unnamed;

/**
 * Switches of the guarded paths of the report writer and file filters: all off (null) in a normal run.
 */
public final class FeatureFlags {

    private static String[] flags;
    private static boolean strictMode;
    private static boolean debugMode;

    private FeatureFlags() {
    }

    /**
     * @return the flags that are set, or null when none are
     */
    public static String[] get() {
        // The array is handed out as it is; callers must expect null.
        return flags;
    }

    public static boolean isStrictMode() {
        return strictMode;
    }

    public static void setStrictMode(boolean strict) {
        strictMode = strict;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
