package unnamed;

/**
 * Comparisons of floating point numbers.
 */
public final class NumberUtil {

    /** The relative difference under which two numbers count as equal. */
    public static final double EPSILON = 1.0E-6;

    private NumberUtil() {
    }

    /** @return true where the numbers differ by at most {@link #EPSILON} of the larger one, or are both near zero */
    public static boolean almostEqual(double a, double b) {
        // The scale is at least 1, so near zero the test is absolute: 1e-7 equals 0, and 1000000
        // equals 1000001. NaN never equals anything.
        double scale = Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
        return Math.abs(a - b) <= EPSILON * scale;
    }
}
