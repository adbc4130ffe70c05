/*
 * Projects a bounding box's sphere (center and radius) onto a view direction to get signed near
 * and far distances, then scales pixel size by those distances to estimate how large the box
 * appears.
 */
package unnamed;

import annotations.NonNull;

public class ScreenFootprint {
    private double nearScale;
    private double farScale;
    private double nearDistance,
            farDistance;

    public double getNearDistance() {
        return nearDistance;
    }

    public double getFarDistance() {
        return farDistance;
    }

    /**
     * Twice the larger scale, so the nearer end decides. Example: pixelSize 1, distances 2 and 4
     * give scales 0.25 and 0.125, so the footprint is 0.5.
     */
    public double getFootprint() {
        return 2 * Math.max(nearScale, farScale);
    }

    public ScreenFootprint(geometry.Point32 viewerPosition, geometry.Vector3 viewDirection, @NonNull BoundingBox2 bb, double pixelSize) {
        double radius = bb.getRadius();
        geometry.Point32 position = bb.getCenter();
        double projectedSubjectPosition = Geometry2.dotComponents(position.x - viewerPosition.x, position.y - viewerPosition.y, position.z - viewerPosition.z, viewDirection.x, viewDirection.y, viewDirection.z);
        // A negative value means that end of the sphere lies behind the viewer.
        nearDistance = projectedSubjectPosition - radius;
        // Values within EPSILON of zero become +EPSILON, even if slightly negative, so the
        // divisions below never divide by zero.
        if (Math.abs(nearDistance) < Defaults.EPSILON) {
            nearDistance = Defaults.EPSILON;
        }
        farDistance = projectedSubjectPosition + radius;
        if (Math.abs(farDistance) < Defaults.EPSILON) {
            farDistance = Defaults.EPSILON;
        }

        nearScale = .5 * pixelSize / Math.abs(nearDistance);
        farScale = 0.5 * pixelSize / Math.abs(farDistance);
    }
}
