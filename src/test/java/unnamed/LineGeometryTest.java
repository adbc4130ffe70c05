/*
 * Checks Geometry2's point-to-line distance, measured from the line through a given point, and its
 * projection onto a direction.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import org.junit.jupiter.api.Test;

class LineGeometryTest {

    @Test
    void distanceAndFootAreTakenOnTheLineNotAtItsOrigin() {
        Point3f onLine = new Point3f();
        onLine.set(10f, 1f, 0f);

        assertEquals(0, Geometry2.distanceToLine(onLine, new Point32(0, 1, 0), new Vector3(1, 0, 0)), 1e-6);
        // The direction (2, 0, 0) is not a unit vector, yet the distance from y = 1 to the line at
        // y = 4 is still 3.
        assertEquals(3, Geometry2.distanceToLine(onLine, new Point32(0, 4, 0), new Vector3(2, 0, 0)), 1e-6);

        // Projecting (5, 2, 0) onto (2, 0, 0): the dot product 10 over the squared length 4 gives
        // 2.5, and 2.5 times (2, 0, 0) is (5, 0, 0).
        assertEquals(new Point32(5, 0, 0), Geometry2.projectOnto(new Point32(5, 2, 0), new Vector3(2, 0, 0)));
    }
}
