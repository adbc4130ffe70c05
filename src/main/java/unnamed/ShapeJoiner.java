package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Joins two open shapes into one line where an end of one lies near an end of the other and both run on in about
 * the same direction there.
 */
final class ShapeJoiner {

    private ShapeJoiner() {
    }

    /**
     * @param maxSideAngle the largest angle (radians) between the end segments that are joined
     * @param maxSideFitDistance the largest gap between the joined ends
     * @return the points of the joined line, or null when the shapes do not fit together
     */
    static List<Point32> join(ImageNode first, ImageNode second, double maxSideAngle, double maxSideFitDistance) {
        // Copies, so the reversing below leaves the nodes' own point lists as they are.
        List<Point32> a = new ArrayList<>(first.getPoints());
        List<Point32> b = new ArrayList<>(second.getPoints());
        // Each line needs two points to give the direction of its end segment.
        if (a.size() < 2 || b.size() < 2) {
            return null;
        }
        List<Point32> best = null;
        // Starting at the limit means no gap beyond it is taken; a later fit replaces the best
        // when its gap is no wider.
        double bestGap = maxSideFitDistance;
        for (int turn = 0; turn < 4; turn++) {
            // the four ways to put the lines end to start: a+b, a+reversed b, reversed a+b, reversed a+reversed b
            List<Point32> head = new ArrayList<>(a);
            List<Point32> tail = new ArrayList<>(b);
            if ((turn & 2) != 0) {
                Collections.reverse(head);
            }
            if ((turn & 1) != 0) {
                Collections.reverse(tail);
            }
            Point32 end = head.get(head.size() - 1);
            Point32 start = tail.get(0);
            double gap = end.distance(start);
            // The second-last point of head and the second point of tail bound the end segments,
            // so their directions are compared at the joint.
            if (gap > bestGap || angle(head.get(head.size() - 2), end, start, tail.get(1)) > maxSideAngle) {
                continue;
            }
            bestGap = gap;
            best = head;
            best.addAll(tail);
        }
        return best;
    }

    /** the angle between the directions p0 to p1 and q0 to q1 */
    private static double angle(Point32 p0, Point32 p1, Point32 q0, Point32 q1) {
        double ux = p1.x - p0.x, uy = p1.y - p0.y, uz = p1.z - p0.z;
        double vx = q1.x - q0.x, vy = q1.y - q0.y, vz = q1.z - q0.z;
        double lengths = Math.sqrt(ux * ux + uy * uy + uz * uz) * Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (lengths == 0) {
            // A zero-length end segment counts as angle 0, so it never blocks a join.
            return 0;
        }
        double cos = (ux * vx + uy * vy + uz * vz) / lengths;
        return Math.acos(Math.max(-1, Math.min(1, cos)));
    }
}
