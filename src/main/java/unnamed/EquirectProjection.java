package unnamed;

import geometry.Vector32;

/**
 * The equirectangular projection of panoramas, the inverse of {@link CoordinateMapper#toPanorama}: the column gives
 * the longitude, the row the angle from the scene's y axis (top row) to its opposite (bottom row); the directions are
 * those of the z-up scan through {@link TransformUtils}' flip (x to -x, y and z swapped).
 */
public final class EquirectProjection {

    private EquirectProjection() {
    }

    /** Sets the unit direction that the pixel (x, y) of a width x height panorama looks in. */
    public static void pixelToDirection(double x, double y, int width, int height, Vector32 direction) {
        // Longitude runs from pi at x = 0 down to -pi at x = width. Zenith runs from 0 on the top
        // row to pi on the bottom row.
        double longitude = Math.PI - x / width * 2 * Math.PI;
        double zenith = y / height * Math.PI;
        // The result has unit length. The centre pixel (longitude 0, zenith pi/2) looks along (-1,
        // 0, 0).
        direction.set((float) (-Math.sin(zenith) * Math.cos(longitude)), (float) Math.cos(zenith),
                (float) (Math.sin(zenith) * Math.sin(longitude)));
    }
}
