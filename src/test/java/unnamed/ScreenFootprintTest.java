/*
 * Checks the near distance, far distance and size estimate that ScreenFootprint gives for a
 * box-bounded node seen along +z from the origin.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Point32;
import geometry.Vector3;
import org.junit.jupiter.api.Test;

class ScreenFootprintTest {

    /**
     * Builds a cube with sides of 2·half, centred on the z axis at centerZ; its bounding sphere
     * radius is half·√3.
     */
    private static BaseNode cube(double centerZ, double half) {
        BoundingBox2 box = new BoundingBox2();
        box.include(new Point32(-half, -half, centerZ - half));
        box.include(new Point32(half, half, centerZ + half));
        return new BaseNode(box);
    }

    @Test
    void footprintOfANodeAheadIsSetByItsNearSide() {
        Scene2 scene = new Scene2(new Point32(0, 0, 0), null, 1);
        BaseNode node = cube(10, 1);
        double radius = Math.sqrt(3);

        ScreenFootprint footprint = scene.computeFootprint(new Point32(0, 0, 0), node, new Vector3(0, 0, 1));

        assertEquals(10 - radius, footprint.getNearDistance(), 1e-9);
        assertEquals(10 + radius, footprint.getFarDistance(), 1e-9);
        // Worked: a cube at z = 10 with half 1 has radius √3 ≈ 1.732, so near ≈ 8.268, far ≈
        // 11.732, and footprint = 3.464 / 8.268 ≈ 0.419.
        assertEquals(2 * radius / (10 - radius), footprint.getFootprint(), 1e-9);
    }

    @Test
    void sideAtTheViewerIsKeptOffZero() {
        BoundingBox2 box = cube(Math.sqrt(3), 1).getBounds(true);

        ScreenFootprint footprint = new ScreenFootprint(new Point32(0, 0, 0), new Vector3(0, 0, 1), box, 1);

        // A cube centred at z = √3 has its near side at distance 0, which is held at
        // Defaults.EPSILON so the footprint stays finite, though very large.
        assertEquals(Defaults.EPSILON, footprint.getNearDistance(), 1e-12);
        assertEquals(0.5 / Defaults.EPSILON * 2, footprint.getFootprint(), 1e-3);
    }
}
