package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Fits lines through points, as a {@link LineFit} or as the frame of the line.
 */
public final class LineFitter {

    private LineFitter() {
    }

    /** @return the fit of the points, each weighted where weights are given, or null for fewer than two points */
    public static LineFit fit(List<? extends Tuple3f> points, short[] weights) {
        // Unlike LineFit.fit, only Tuple3f points are taken.
        List<Point32> positions = new ArrayList<>();
        for (Tuple3f p : points) {
            positions.add(new Point32(p));
        }
        return LineFit.of(positions, weights);
    }

    /**
     * @return the frame with its origin at the centroid of the points and its direction along the line through them,
     *         or null where they don't make a line
     */
    public static AxisFrame throughPoints(List<Point32> points) {
        LineFit fit = LineFit.of(points, null);
        // An axisIndex of 0 means the points all coincide, leaving no direction for the frame.
        if (fit == null || fit.axisIndex == 0) {
            return null;
        }
        AxisFrame frame = new AxisFrame();
        frame.setOrigin((Tuple3d) fit.origin);
        frame.setDirection(fit.direction, false);
        return frame;
    }
}
