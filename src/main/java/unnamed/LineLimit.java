package unnamed;

/**
 * Called when the line detector has found as many lines as it expects at most.
 */
public final class LineLimit {

    private LineLimit() {
    }

    public static void onReached() {
        // Only logs a warning; detection is not stopped here.
        Log.logger.warn("Line detection reached its limit of lines");
    }
}
