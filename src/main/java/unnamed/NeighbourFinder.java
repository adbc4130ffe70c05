package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the surface points nearest to a center, searching a sphere that grows until it holds enough of them.
 */
public final class NeighbourFinder {

    private NeighbourFinder() {
    }

    /**
     * @param center the center, in the coordinates of the project the points are given in
     * @param project the project of the center and the points
     * @param maxGrowths how often the search radius may grow by its first size
     * @param radius the first search radius
     * @param count the number of points wanted
     * @return the {@code count} points nearest to the center, nearest first, or null where the sphere never holds
     *         that many
     */
    public static List<SurfacePoint> find(Point32 center, ProjectReader project, int maxGrowths, double radius,
            List<SurfacePoint> points, int count) {
        // Fewer points than wanted can never fill the sphere, so no search is made.
        if (points == null || points.size() < count) {
            return null;
        }
        // The radius grows linearly. With radius 2 and three growths, the limits are 2, 4 and 6. A
        // maxGrowths below 1 finds nothing.
        for (int growth = 1; growth <= maxGrowths; growth++) {
            double limit = radius * growth;
            List<SurfacePoint> inside = new ArrayList<>();
            for (SurfacePoint point : points) {
                if (point.getPosition().distance(center) <= limit) {
                    inside.add(point);
                }
            }
            if (inside.size() >= count) {
                // Only points inside the final sphere are sorted. List.sort is stable, so ties
                // keep their list order.
                inside.sort(Comparator.comparingDouble(p -> p.getPosition().distance(center)));
                // This is a copy, so the result is not a view of the working list.
                return new ArrayList<>(inside.subList(0, count));
            }
        }
        return null;
    }
}
