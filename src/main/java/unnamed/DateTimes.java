/*
 * Static helpers that format and parse dates with SimpleDateFormat, split second counts into day,
 * hour, minute and second parts, and render durations as text. A static initializer fills a
 * 24-entry pattern table once at class load. The public pattern constants, the parse fallback list
 * and the default pattern all point into that table, and most helpers index it directly. Each
 * format helper builds a new SimpleDateFormat per call, so no formatter instance is shared between
 * threads. Durations go either from toDhms into formatDhms, or through DurationFormatUtils in
 * formatDuration.
 */
package unnamed;

import annotations.Nullable2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.logging.log4j.Logger;

public class DateTimes
{
    public static final String shortDatePattern;
    public static final String fullTimePattern;
    public static final String dayPattern;
    public static final String timePattern;
    public static final String monthPattern;
    public static final String yearPattern;
    public static final String hourPattern;
    public static final String minutePattern;
    /**
     * Fallback patterns for toDate, tried in array order.
     */
    public static final String[] patterns;
    /**
     * Starts equal to timePattern. It is non-final, and getDefaultPattern, createDefaultFormat,
     * formatDefault and currentDateTimeString all read it at call time, so a reassignment affects
     * them all.
     */
    protected static String defaultPattern;
    /**
     * Indexes into this table are hard-coded throughout the class, so reordering its entries
     * changes which pattern each helper and constant uses.
     */
    private static final String[] patternTable;
    
    public static String getDefaultPattern() {
        return DateTimes.defaultPattern;
    }
    
    public static String formatNow(final String pattern) {
        return createFormat(pattern).format(new Date());
    }
    
    /**
     * Converts a String, Date or Long to a Date. An empty string, null, any other type, or a
     * string that no fallback pattern accepts gives null.
     */
    @Nullable2
    public static Date toDate(@Nullable2 final Object o) {
        if (o instanceof String) {
            if (((String)o).isEmpty()) {
                return null;
            }
            String message = "";
            // The first pattern whose parse succeeds wins, so when several patterns can read the
            // same text, the order of patterns decides the result.
            for (final String pattern : DateTimes.patterns) {
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                try {
                    return simpleDateFormat.parse((String)o);
                }
                catch (ParseException ex) {
                    // Each failure overwrites the previous message, so only the error from the
                    // last pattern tried is logged.
                    message = ex.getMessage();
                }
            }
            Log.logger.error(message);
            return null;
        }
        if (o instanceof Date) {
            return (Date)o;
        }
        // A Long is taken as milliseconds since the epoch.
        if (o instanceof Long) {
            return new Date(((Long)o).longValue());
        }
        return null;
    }
    
    /**
     * A new instance is created on every call because SimpleDateFormat keeps mutable state and is
     * not thread-safe.
     */
    public static SimpleDateFormat createFormat(final String pattern) {
        return new SimpleDateFormat(pattern);
    }
    
    public static SimpleDateFormat createTimeFormat() {
        return new SimpleDateFormat(DateTimes.patternTable[23]);
    }
    
    public static SimpleDateFormat createDayFormat() {
        return new SimpleDateFormat(DateTimes.patternTable[1]);
    }
    
    public static SimpleDateFormat createShortDateFormat() {
        return new SimpleDateFormat(DateTimes.patternTable[9]);
    }
    
    public static SimpleDateFormat createMonthFormat() {
        return new SimpleDateFormat(DateTimes.patternTable[2]);
    }
    
    public static String formatCurrentDefault() {
        return formatDefault(new Date());
    }
    
    public static String formatShortDateNow() {
        return formatNow(DateTimes.patternTable[9]);
    }
    
    public static String formatTimeNow() {
        return formatNow(DateTimes.patternTable[23]);
    }
    
    public static String formatMonthNow() {
        return formatNow(DateTimes.patternTable[17]);
    }
    
    public static String formatDayNow() {
        return formatNow(DateTimes.patternTable[1]);
    }
    
    public static SimpleDateFormat createDefaultFormat() {
        return new SimpleDateFormat(getDefaultPattern());
    }
    
    public static String formatDefault(final Date date) {
        return createDefaultFormat().format(date);
    }
    
    /**
     * Private constructor; the class is used only through its static members.
     */
    private DateTimes() {
    }
    
    public static String currentDateTimeString() {
        return formatCurrent(getDefaultPattern());
    }
    
    public static String formatCurrent(final String pattern) {
        return formatDate(getCurrentDate(), pattern);
    }
    
    public static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }
    
    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }
    
    public static String formatDate(final Date date, final String pattern) {
        // A null date formats as an empty string instead of throwing.
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }
    
    /**
     * Parses with the default locale. On a ParseException it logs the text and the pattern and
     * returns null, so callers must check for null.
     */
    public static Date parseWithPattern(final String text, final String pattern) {
        final DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        Date parse = null;
        try {
            parse = dateFormat.parse(text);
        }
        catch (ParseException ex) {
            final Logger logger = Log.logger;
            final String[] patternTable = DateTimes.patternTable;
            logger.error(new StringBuilder(patternTable[10]).append(text).append(patternTable[6]).append(pattern).append("").toString());
        }
        return parse;
    }
    
    /**
     * Divides the millisecond difference by 86,400,000, the number of milliseconds in a day. For
     * example, ends 36 hours apart give 1.5. A negative result means end is before start.
     */
    public static double daysBetween(final Date start, final Date end) {
        return (end.getTime() - start.getTime()) / 86400000.0;
    }
    
    /**
     * Picks a DurationFormatUtils pattern by length: under 86,400 seconds (one day), under 172,800
     * seconds (two days), or longer. Fields are zero-padded. A bracket's result is returned only
     * when CollectionUtil.getFlags() gave null; otherwise control falls through to the next
     * bracket.
     */
    public static String formatDuration(long seconds) {
        final String[] flags = CollectionUtil.getFlags();
        final String[] patternTable = DateTimes.patternTable;
        final String withinDayPattern = patternTable[4];
        final String withinTwoDaysPattern = patternTable[3];
        final String longerPattern = patternTable[12];
        // Negative inputs are clamped to zero before conversion to milliseconds.
        if (seconds < 0L) {
            seconds = 0L;
        }
        final long millis = seconds * 1000L;
        if (seconds < 86400L) {
            final String formatted = DurationFormatUtils.formatDuration(millis, withinDayPattern, true);
            if (flags == null) {
                return formatted;
            }
        }
        // For example, 90,000 seconds (25 hours) fails the one-day test and lands here.
        if (seconds < 172800L) {
            final String formatted = DurationFormatUtils.formatDuration(millis, withinTwoDaysPattern, true);
            if (flags == null) {
                return formatted;
            }
        }
        return DurationFormatUtils.formatDuration(millis, longerPattern, true);
    }
    
    public static String formatDurationRounded(final long value) {
        return formatDuration(roundValue(value));
    }
    
    /**
     * Splits a second count into {days, hours, minutes, seconds} by repeated division. For
     * example, 93,784 gives 4 seconds, then 1,563 minutes, so 3 minutes; then 26 hours, so 2 hours
     * and 1 day, which yields [1, 2, 3, 4].
     */
    public static long[] toDhms(long n) {
        final long[] array = new long[4];
        long part = n;
        if (n >= 60L) {
            part = n % 60L;
        }
        array[3] = part;
        n /= 60L;
        part = n;
        if (n >= 60L) {
            part = n % 60L;
        }
        array[2] = part;
        n /= 60L;
        part = n;
        if (n >= 24L) {
            part = n % 24L;
        }
        array[1] = part;
        array[0] = n / 24L;
        return array;
    }
    
    /**
     * parts must hold at least four entries in toDhms order. Each non-zero entry is written with a
     * leading space, followed by its unit text from the table; zero entries are skipped.
     */
    public static String formatDhms(final long[] parts) {
        final String[] units = { DateTimes.patternTable[18], DateTimes.patternTable[20], DateTimes.patternTable[16], DateTimes.patternTable[7] };
        final StringBuilder sb = new StringBuilder(100);
        for (int i = 0; i < units.length; ++i) {
            if (parts[i] > 0L) {
                sb.append(new StringBuilder(" ").append(parts[i]).append(units[i]).append(pluralSuffix(parts[i])).toString());
            }
        }
        // When every part is zero, a fixed table entry is used so that the result is never empty.
        if (sb.length() == 0) {
            sb.append(DateTimes.patternTable[22]);
        }
        return sb.toString();
    }
    
    public static String pluralSuffix(final long n) {
        return (n != 1L) ? "" : "";
    }
    
    public static String formatElapsedDhms(final long value) {
        return formatDhms(splitRounded(value));
    }
    
    /**
     * The float division is cast to long, which truncates toward zero. For example, 1,999 ms
     * becomes 1 second.
     */
    public static String formatMillisDhms(final long millis) {
        return formatDhms(toDhms((long)(millis / 1000.0f)));
    }
    
    /**
     * Rounds whatever Log.toSeconds returns to the nearest long, with halves rounding up.
     */
    public static long roundValue(final long value) {
        return Math.round(Log.toSeconds(value));
    }
    
    public static long[] splitRounded(final long value) {
        return toDhms(0L + roundValue(value));
    }
    
    /**
     * whole is the number of complete millions in diff, truncated toward zero, and the remainder
     * is what is left. Both are concatenated as text. For example, a diff of 2,500,000 gives whole
     * 2 and remainder 500000.0.
     */
    public static String formatSecondsDiff(final long start, final long end) {
        final long diff = end - start;
        final int whole = (int)(1.0E-6 * diff);
        return new StringBuilder(String.valueOf(whole)).append("").append(diff - 1000000.0 * whole).toString();
    }
    
    /**
     * Subtracts millis plus a further 3,600,000 (one hour) from the current time, then formats the
     * result with the default locale's time format.
     */
    public static String formatTimeAgo(final long millis) {
        return DateFormat.getTimeInstance().format(new Date(getCurrentMillis() - millis - 3600000L));
    }
    
    static {
        // Decodes the packed strings; after the first chunk each one is preceded by its length.
        final String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 19;
        int key = 20;
        boolean lastBlock = false;
        int pos = -1;
        // Each pass reads chunkLength characters starting just after pos, then moves pos to the
        // character that holds the next chunk's length. The pre-increment at the top of the loop
        // skips that length character.
        while (true) {
            ++pos;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                final int salt;
                switch (i % 7) {
                    case 0:
                        salt = 19;
                        break;
                    case 1:
                        salt = 41;
                        break;
                    case 2:
                        salt = 33;
                        break;
                    case 3:
                        salt = 110;
                        break;
                    case 4:
                        salt = 120;
                        break;
                    case 5:
                        salt = 66;
                        break;
                    default:
                        salt = 23;
                        break;
                }
                // Each character is XORed with key ^ salt, where the salt cycles through seven
                // constants by position within the chunk.
                chars[i] = (char)(chars[i] ^ (key ^ salt));
                ++i;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // When the first packed string is used up, the loop switches once to the second one,
            // with a new key and a chunk length of 3. lastBlock ends the loop after that second
            // string.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 3;
            pos = -1;
            key = 72;
            lastBlock = true;
        }
        // The total of both passes must fit in the 24 slots, or the decoded[count++] assignment
        // throws during class loading.
        patternTable = decoded;
        dayPattern = patternTable[1];
        yearPattern = patternTable[14];
        shortDatePattern = patternTable[9];
        monthPattern = patternTable[17];
        fullTimePattern = patternTable[21];
        hourPattern = patternTable[5];
        minutePattern = patternTable[8];
        timePattern = patternTable[23];
        patterns = new String[] { patternTable[19], patternTable[15], patternTable[11], patternTable[0], patternTable[13] };
        DateTimes.defaultPattern = patternTable[23];
    }
}
