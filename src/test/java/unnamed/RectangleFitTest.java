/*
 * Checks that LayoutProperties.fitPoints resizes a 2 by 1 rectangle in the z = 0 plane to the new
 * edge lengths 4 and 3.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import org.junit.jupiter.api.Test;

class RectangleFitTest {

    private static Point3f point(float x, float y) {
        Point3f p = new Point3f();
        p.set(x, y, 0f);
        return p;
    }

    @Test
    void rectangleFittedToOtherEdgeLengthsStaysARectangle() {
        List<Point3f> points = new ArrayList<>(List.of(point(0, 0), point(2, 0), point(2, 1), point(0, 1)));

        LayoutProperties.fitPoints(new Vector3(0, 0, 1), new Point32(0, 0, 0), new Vector3(0, 0, 1), points, 4, 3);

        // The corner at (0,0) stays put, x stretches to 4 and y to 3, and the corners keep their
        // right angles and their order.
        assertEquals(List.of(point(0, 0), point(4, 0), point(4, 3), point(0, 3)), points);
    }
}
