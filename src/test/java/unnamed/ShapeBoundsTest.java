/*
 * Checks ShapeBounds, which holds two points (first, second) and two directions (third, fourth):
 * how it derives axis points, how a matrix moves it in place, and how it is copied into a
 * project's frame.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector3;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class ShapeBoundsTest {

    /**
     * Compares the three coordinates of a tuple, each within 1e-9.
     */
    private static void assertTuple(double x, double y, double z, org.jogamp.vecmath.Tuple3d t) {
        assertEquals(x, t.x, 1e-9);
        assertEquals(y, t.y, 1e-9);
        assertEquals(z, t.z, 1e-9);
    }

    @Test
    void rayAxisIsItsOriginMovedAlongItsDirection() {
        ShapeBounds ray = new ShapeBounds(new Point32(1, 2, 3), new Vector3(0, 0, 1));
        // firstAxis is first moved along third, (1,2,3) + (0,0,1) = (1,2,4); secondAxis is null
        // while second is unset.
        assertTuple(1, 2, 4, ray.firstAxis());
        assertNull(ray.secondAxis());
    }

    @Test
    void transformMovesPointsAndKeepsDirectionsUnitLength() {
        ShapeBounds ray = new ShapeBounds(new Point32(1, 0, 0), new Vector3(1, 0, 0));
        ray.second = new Point32(0, 1, 0);
        ray.fourth = new Vector3(0, 1, 0);
        Matrix4d scaleAndMove = new Matrix4d();
        scaleAndMove.setIdentity();
        scaleAndMove.setScale(3);
        scaleAndMove.setTranslation(new org.jogamp.vecmath.Vector3d(10, 0, 0));

        // Scaling by 3 and then moving by 10 along x takes (1,0,0) to (13,0,0) and (0,1,0) to
        // (10,3,0); the directions ignore the translation and stay at unit length despite the
        // scale.
        ray.transform(scaleAndMove);
        // A null matrix leaves everything as it was.
        ray.transform(null);

        assertTuple(13, 0, 0, ray.first);
        assertTuple(10, 3, 0, ray.second);
        assertTuple(1, 0, 0, ray.third);
        assertTuple(0, 1, 0, ray.fourth);
    }

    @Test
    void transformedByGivesCopiesInTheProjectFrame() {
        ShapeBounds ray = new ShapeBounds(new Point32(1, 0, 0), new Vector3(0, 0, 1));
        ray.second = new Point32(0, 0, 0);
        ray.fourth = new Vector3(1, 0, 0);
        ProjectReader project = new ProjectReader("p", Path.of("."), false);
        Matrix4d move = new Matrix4d();
        move.setIdentity();
        move.setTranslation(new org.jogamp.vecmath.Vector3d(0, 5, 0));
        project.setMatrix(move);

        // The project matrix moves points by 5 along y and leaves directions unchanged; the
        // original ray still has (1,0,0), so the result is a separate object.
        ShapeBounds moved = ray.transformedBy(project);

        assertTuple(1, 5, 0, moved.first);
        assertTuple(0, 5, 0, moved.second);
        assertTuple(0, 0, 1, moved.third);
        assertTuple(1, 0, 0, moved.fourth);
        assertTuple(1, 0, 0, ray.first);
    }
}
