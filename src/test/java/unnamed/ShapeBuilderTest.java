/*
 * Checks that ShapeBuilder.buildEllipse with radii 2 and 1 gives a fan of triangles around the
 * ellipse's centre.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point32;
import java.util.List;
import org.junit.jupiter.api.Test;

class ShapeBuilderTest {

    @Test
    void ellipseIsAFanOfTrianglesAroundItsCentre() {
        GroupBuilder shape = ShapeBuilder.buildEllipse(2, 1);

        // There are 24 rim vertices plus the centre as the last vertex; vertex 6 is 6 of 24 steps,
        // a quarter turn, so it sits at (0,1).
        assertEquals(25, shape.vertices.length);
        Point32 start = shape.vertices[0];
        Point32 quarter = shape.vertices[6];
        assertEquals(2, start.x, 1e-6);
        assertEquals(0, start.y, 1e-6);
        assertEquals(0, quarter.x, 1e-6);
        assertEquals(1, quarter.y, 1e-6);
        assertEquals(new Point32(0, 0, 0), shape.vertices[24]);

        List<Polygon2> triangles = shape.groups.get(0).polygons;
        assertEquals(24, triangles.size());
        // The last triangle wraps from rim vertex 23 back to 0 and closes on the centre, vertex
        // 24.
        assertEquals(List.of(23, 0, 24), triangles.get(23).indices);
        assertTrue(shape.isValid());
    }
}
