package unnamed;

/**
 * Reports the memory that the program uses to the debug log.
 */
public final class MemoryMonitor {
    private MemoryMonitor() {
    }

    /**
     * Logs the used, free and maximum memory.
     *
     * @param collect whether to run the garbage collector first, so that only live data is counted
     */
    public static void report(Boolean collect) {
        Runtime runtime = Runtime.getRuntime();
        // A null flag counts as false.
        if (Boolean.TRUE.equals(collect)) {
            // gc only asks the JVM to collect, so the count that follows may still include
            // garbage.
            runtime.gc();
        }
        long used = runtime.totalMemory() - runtime.freeMemory();
        Log.logger.debug(ByteFormat.adjustedBytes(used) + " / " + ByteFormat.adjustedBytes(runtime.maxMemory())
                + " (" + ByteFormat.adjustedBytes(runtime.maxMemory() - used) + ")");
    }
}
