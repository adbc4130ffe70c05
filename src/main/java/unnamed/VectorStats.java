/*
 * Computes averages and population standard deviations over lists and arrays, with an optional
 * short mask in which only entries equal to 1 take part. accumulateMatching does the list work: it
 * reads up to three coordinates per element through a reader from CollectionUtil, sums the
 * masked-in elements and divides by their count. averageOf wraps that result in a Point32.
 * weightedMean supplies the average that stdDev measures the spread around.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.Iterator;
import java.util.List;
import java.util.function.BiPredicate;

public class VectorStats
{
    /**
     * Logged once for each list element whose coordinate read throws.
     */
    private static final String errorMessage;
    
    static {
        // Decodes the packed log message.
        final char[] chars = "".toCharArray();
        int i = 0;
        do {
            final int salt;
            switch (i % 7) {
                case 0:
                    salt = 85;
                    break;
                case 1:
                    salt = 123;
                    break;
                case 2:
                    salt = 106;
                    break;
                case 3:
                    salt = 120;
                    break;
                case 4:
                    salt = 85;
                    break;
                case 5:
                    salt = 56;
                    break;
                default:
                    salt = 6;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (118 ^ salt));
            ++i;
        } while (i < chars.length);
        errorMessage = new String(chars).intern();
    }
    
    /**
     * With a null mask, every value counts; otherwise, only indexes where mask is 1 count, so mask
     * must be at least as long as values. If no entry counts, the result is 0/0, which is NaN.
     */
    private static double weightedMean(final double[] values, final short[] mask) {
        final String[] flags = CollectionUtil.getFlags();
        double sum = 0.0;
        int count = 0;
        if (mask == null) {
            for (int i = 0; i < values.length; ++i) {
                sum += values[i];
                ++count;
            }
            if (flags == null) {
                return sum / count;
            }
        }
        for (int i = 0; i < values.length; ++i) {
            if (mask[i] == 1) {
                sum += values[i];
                ++count;
            }
        }
        return sum / count;
    }
    
    /**
     * Returns null for an empty list. Otherwise, the components are summed and the sum is passed
     * through normalize() before it is returned.
     */
    public static Vector3 sumVectors(final List<Vector3> list) {
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }
        final Vector3 sum = new Vector3();
        final Iterator<Vector3> iterator = list.iterator();
        while (iterator.hasNext()) {
            final Vector3 vector = iterator.next();
            sum.x += vector.x;
            sum.y += vector.y;
            sum.z += vector.z;
        }
        sum.normalize();
        return sum;
    }
    
    /**
     * Overwrites totals with the per-component mean of the elements that matched and returns true.
     * Returns false, leaving totals zeroed, when the list is empty, no reader exists, or no
     * element matched.
     */
    public static boolean accumulateMatching(final List<?> list, final short[] mask, final double[] totals) {
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        final BiPredicate predicate = CollectionUtil.coordinateReader(list);
        if (predicate == null) {
            return false;
        }
        for (int i = 0; i < totals.length; ++i) {
            totals[i] = 0.0;
        }
        int matched = 0;
        final double[] values = new double[3];
        for (int i = 0; i < list.size(); ++i) {
            try {
                // A non-null mask is indexed by list position, so it must cover list.size(). The
                // predicate fills values and returns false to skip the element.
                if ((mask != null && mask[i] != 1) || !predicate.test(list.get(i), values)) {
                    continue;
                }
                // Only the first min(totals.length, 3) components are accumulated.
                for (int j = 0; j < totals.length && j < values.length; ++j) {
                    totals[j] += values[j];
                }
                ++matched;
            }
            catch (Exception ex) {
                // An element that throws is logged and skipped, and it does not count toward
                // matched.
                Log.logger.error(VectorStats.errorMessage);
                Log.logger.error(Log.describe(ex));
            }
        }
        if (matched == 0) {
            return false;
        }
        for (int i = 0; i < totals.length; ++i) {
            totals[i] /= (double)matched;
        }
        return true;
    }
    
    /**
     * Returns null when accumulateMatching finds nothing to average.
     */
    public static Point32 averageOf(final List<?> list, final short[] mask) {
        final double[] totals = new double[3];
        if (!accumulateMatching(list, mask, totals)) {
            return null;
        }
        return new Point32(totals);
    }
    
    public static Point32 averageVector(final List<?> list) {
        return averageOf(list, null);
    }
    
    public static double mean(final double[] values) {
        return stdDev(values, null);
    }
    
    public static double meanOfList(final List<Double> list) {
        final double[] values = new double[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            values[i] = list.get(i).doubleValue();
        }
        return mean(values);
    }
    
    /**
     * Population form: squared deviations are divided by the count, not by the count minus one.
     * For example, {2,4,4,4,5,5,7,9} has mean 5 and squared deviations summing to 32, and the
     * square root of 32/8 is 2. A null or empty array gives 0.0.
     */
    public static double stdDev(final double[] values, final short[] mask) {
        if (values != null && values.length != 0) {
            final double average = weightedMean(values, mask);
            double sum = 0.0;
            int count = 0;
            for (int i = 0; i < values.length; ++i) {
                if (mask == null || mask[i] == 1) {
                    sum += (values[i] - average) * (values[i] - average);
                    ++count;
                }
            }
            return Math.sqrt(sum / count);
        }
        return 0.0;
    }
}
