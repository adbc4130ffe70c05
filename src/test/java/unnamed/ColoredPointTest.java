/*
 * JUnit tests for ColoredPoint that build a point with setters or from three coordinates, copy it
 * with the copy constructor, and check position, colour, scalar and the origin test on the result.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColoredPointTest {

    @Test
    void copyKeepsPositionColourAndScalarAndOwnsItsPosition() {
        ColoredPoint point = new ColoredPoint();
        point.setPosition(1, 2, 3);
        point.setColor(Color.RED);
        point.setScalar(4.5);

        ColoredPoint copy = new ColoredPoint(point);
        // The source is moved after copying, so the copy must hold its own position: a shared one
        // would make getZ read 9 here, not 3.
        point.setPosition(7, 8, 9);

        assertEquals(3.0, copy.getZ());
        assertEquals(Color.RED, copy.getColor());
        assertEquals(4.5, copy.getScalar());
        assertFalse(copy.isOrigin());
    }

    @Test
    void pointMadeFromThreeCoordinatesStandsThere() {
        ColoredPoint point = new ColoredPoint(1, 2, 3);

        assertEquals(1.0, point.getX());
        assertEquals(2.0, point.getY());
        assertEquals(3.0, point.getZ());
        assertFalse(point.isOrigin());
    }

    @Test
    void copyOfAnUncolouredPointAtTheOriginStaysUncoloured() {
        ColoredPoint point = new ColoredPoint();
        // The colour is set to null to check that the copy constructor handles a point with no
        // colour, while the point stays at its default position.
        point.setColor(null);

        ColoredPoint copy = new ColoredPoint(point);
        assertNull(copy.getColor());
        assertFalse(copy.hasColor());
        assertTrue(copy.isOrigin());
    }
}
