package unnamed;

import geom.PlanePoint;
import geom.Point2Like;
import geometry.Point2;

import java.util.List;

import org.jogamp.vecmath.Tuple2d;

/**
 * The extent of a crowd of points in a plane along its two principal axes: the first along which the points spread
 * most, the second across it. Each axis is given as the segment over the points' extent through their centroid.
 */
public class CrowdShape {

    private final Point2 firstStart;
    private final Point2 firstEnd;
    private final Point2 secondStart;
    private final Point2 secondEnd;

    /** @param members the points, each a {@link Point2} */
    public CrowdShape(List<Point2Like> members) {
        // With no members the centroid divides by zero and becomes NaN, and so do all four ends.
        double cx = 0.0;
        double cy = 0.0;
        for (Point2Like member : members) {
            // Members are cast to Tuple2d; any other kind throws ClassCastException.
            cx += ((Tuple2d) member).x;
            cy += ((Tuple2d) member).y;
        }
        cx /= members.size();
        cy /= members.size();
        double sxx = 0.0;
        double syy = 0.0;
        double sxy = 0.0;
        for (Point2Like member : members) {
            double dx = ((Tuple2d) member).x - cx;
            double dy = ((Tuple2d) member).y - cy;
            sxx += dx * dx;
            syy += dy * dy;
            sxy += dx * dy;
        }
        // Principal axis of the covariance; points on the line y = x give sxx = syy = sxy, so
        // angle = 0.5 * atan2(2s, 0) = PI/4.
        double angle = 0.5 * Math.atan2(2.0 * sxy, sxx - syy);
        double ux = Math.cos(angle);
        double uy = Math.sin(angle);
        double[] first = extent(members, cx, cy, ux, uy);
        // The second axis is the first turned 90 degrees counter-clockwise, (-uy, ux).
        double[] second = extent(members, cx, cy, -uy, ux);
        firstStart = new Point2(cx + ux * first[0], cy + uy * first[0]);
        firstEnd = new Point2(cx + ux * first[1], cy + uy * first[1]);
        // Ends along the second axis use the same (-uy, ux) direction that extent was measured
        // along.
        secondStart = new Point2(cx - uy * second[0], cy + ux * second[0]);
        secondEnd = new Point2(cx - uy * second[1], cy + ux * second[1]);
    }

    private static double[] extent(List<Point2Like> members, double cx, double cy, double ux, double uy) {
        // Starting at 0, the centroid's own projection, doesn't widen the range: the projections
        // average 0, so 0 lies between their extremes.
        double min = 0.0;
        double max = 0.0;
        for (Point2Like member : members) {
            double along = (((Tuple2d) member).x - cx) * ux + (((Tuple2d) member).y - cy) * uy;
            min = Math.min(min, along);
            max = Math.max(max, along);
        }
        return new double[] { min, max };
    }

    public Point2 getFirstStart() {
        return firstStart;
    }

    public Point2 getFirstEnd() {
        return firstEnd;
    }

    public Point2 getSecondStart() {
        return secondStart;
    }

    public Point2 getSecondEnd() {
        return secondEnd;
    }

    /** @return the middle of the crowd along the axis over which it spreads most */
    public PlanePoint getMidpoint() {
        // Middle of the first segment, which is not the centroid when the crowd is lopsided along
        // it.
        return new PlanePoint(0.5 * (firstStart.x + firstEnd.x), 0.5 * (firstStart.y + firstEnd.y));
    }
}
