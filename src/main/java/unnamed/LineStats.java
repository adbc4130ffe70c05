/*
 * Fits the least-squares line y = slope·x + intercept to the points' x and y, then measures each
 * point's perpendicular distance from it. Where every x is equal, or there are no points, the line
 * is vertical: slope is infinite and intercept holds the mean x.
 */
package unnamed;

import geometry.Point4;

import java.util.List;

/**
 * Statistics of the pixels of a detected line: the least-squares line through them (slope, intercept) and how far
 * they spread around it (mean and largest distance).
 */
public class LineStats {

    private final double slope;
    private final double intercept;
    private final double meanDistance;
    private final double maxDistance;

    public LineStats(List<Point4> points) {
        int n = points.size();
        double sumX = 0, sumY = 0, sumXX = 0, sumXY = 0;
        for (Point4 p : points) {
            sumX += p.x;
            sumY += p.y;
            sumXX += (double) p.x * p.x;
            sumXY += (double) p.x * p.y;
        }
        // This is n times the spread of x; it is zero when all x match, e.g. (2,1),(2,5): 2·8 −
        // 4·4 = 0, giving intercept 2.
        double denominator = n * sumXX - sumX * sumX;
        slope = denominator == 0 ? Double.POSITIVE_INFINITY : (n * sumXY - sumX * sumY) / denominator;
        intercept = denominator == 0 ? (n == 0 ? 0 : sumX / n) : (sumY - slope * sumX) / n;
        double sum = 0, max = 0;
        for (Point4 p : points) {
            // Vertical lines use the horizontal gap |x − intercept|; otherwise the distance is
            // |slope·x − y + intercept| / √(slope² + 1).
            double d = denominator == 0 ? Math.abs(p.x - intercept)
                    : Math.abs(slope * p.x - p.y + intercept) / Math.sqrt(slope * slope + 1);
            sum += d;
            max = Math.max(max, d);
        }
        // No points leave both distances at zero instead of dividing by zero.
        meanDistance = n == 0 ? 0 : sum / n;
        maxDistance = max;
    }

    public List<Double> getPrimaryStats() {
        return List.of(slope, intercept);
    }

    public List<Double> getSecondaryStats() {
        return List.of(meanDistance, maxDistance);
    }
}
