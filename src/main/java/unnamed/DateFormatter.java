package unnamed;

import java.util.Calendar;

/**
 * The time scale of a calendar view, from seconds to years; each scale shows a fixed number of its units across the
 * view's width.
 */
public enum DateFormatter {
    /**
     * The second argument is how many of the calendar field the view spans.
     */
    SECONDLY(Calendar.SECOND, 12),
    MINUTLY(Calendar.MINUTE, 12),
    HOURLY(Calendar.HOUR_OF_DAY, 12),
    HALF_DAY(Calendar.DAY_OF_MONTH, 7),
    WEEKLY(Calendar.WEEK_OF_YEAR, 5),
    MONTHLY(Calendar.MONTH, 12),
    YEAR(Calendar.YEAR, 10);

    private final int field;
    private final int units;

    DateFormatter(int field, int units) {
        this.field = field;
        this.units = units;
    }

    /** @return the length in seconds of the span that the view shows from the given date on */
    public double unitLength(Calendar from) {
        // Measured through Calendar, so months, leap years and daylight-saving days get their true
        // length.
        Calendar to = (Calendar) from.clone();
        to.add(field, units);
        return (to.getTimeInMillis() - from.getTimeInMillis()) / 1000.0;
    }

    /** @return how many pixels one unit of this scale takes of a view of the given width */
    public int pixelsPerStep(Calendar from, int width) {
        Calendar next = (Calendar) from.clone();
        next.add(field, 1);
        double unit = (next.getTimeInMillis() - from.getTimeInMillis()) / 1000.0;
        // From 1 January of a non-leap year, MONTHLY on 1200 px gives 1200 × 31 / 365 ≈ 102 px;
        // never below 1, so a step always has width.
        return Math.max(1, (int) Math.round(width * unit / unitLength(from)));
    }

    /** @return the text of a label, without surrounding blanks */
    public static String format(String text) {
        return text == null ? "" : text.trim();
    }
}
