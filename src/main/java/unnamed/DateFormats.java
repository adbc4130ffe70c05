package unnamed;

import java.text.SimpleDateFormat;

/**
 * Date formats and elapsed-time helpers.
 */
public final class DateFormats {

    private DateFormats() {
    }

    public static SimpleDateFormat createDayFormat() {
        return DateTimes.createDayFormat();
    }

    /** Whole seconds elapsed since {@code startMillis}. */
    public static long roundValue(long startMillis) {
        // Rounds to the nearest second: 1499 ms gives 1, 1500 ms gives 2.
        return Math.round((System.currentTimeMillis() - startMillis) / 1000.0);
    }

    /** {@code millis} as days, hours, minutes and seconds. */
    public static String formatMillisDhms(long millis) {
        long seconds = millis / 1000L;
        // Days are not capped: 90061000 ms gives "1d 01:01:01".
        return String.format("%dd %02d:%02d:%02d", seconds / 86400L, seconds / 3600L % 24L, seconds / 60L % 60L,
                seconds % 60L);
    }
}
