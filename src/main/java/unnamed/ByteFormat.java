package unnamed;

/**
 * Formats byte counts for the log.
 */
public final class ByteFormat {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private ByteFormat() {
    }

    /**
     * @return the count in the largest unit that keeps it at least 1, with one decimal, e.g. {@code 1.5 MB};
     *         a negative count keeps its sign
     */
    public static String adjustedBytes(long bytes) {
        // Converted to double before abs, so Long.MIN_VALUE keeps its size instead of overflowing.
        double value = Math.abs((double) bytes);
        int unit = 0;
        // Stops at TB so the index stays in UNITS; e.g. 1536 gives 1.5 KB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format("%s%.1f %s", bytes < 0 ? "-" : "", value, UNITS[unit]);
    }
}
