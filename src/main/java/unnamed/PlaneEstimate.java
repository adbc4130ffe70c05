package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * The plane that best fits a set of surface points: through their centroid, across their direction of least spread.
 */
public class PlaneEstimate {

    public final Point32 center;
    public final Vector3 normal;

    private PlaneEstimate(Point32 center, Vector3 normal) {
        this.center = center;
        this.normal = normal;
    }

    /**
     * Fits the plane to the first {@code count} points; oriented, its normal points up (no negative z).
     *
     * @return the plane, or null for fewer than three points
     */
    public static PlaneEstimate estimate(List<SurfacePoint> points, int count, boolean oriented) {
        List<Point32> positions = new ArrayList<>();
        // A count beyond the list reads all points; a count of 0 or below reads none, giving null.
        for (int i = 0; i < Math.min(count, points.size()); i++) {
            positions.add(points.get(i).getPosition());
        }
        LineFit fit = positions.size() < 3 ? null : LineFit.of(positions, null);
        if (fit == null) {
            return null;
        }
        // Copied so that negating it leaves the fit's axis unchanged.
        Vector3 normal = new Vector3(fit.axes[0]);
        // A normal with z exactly 0 is left as it is.
        if (oriented && normal.z < 0.0) {
            normal.negate();
        }
        return new PlaneEstimate(fit.origin, normal);
    }
}
