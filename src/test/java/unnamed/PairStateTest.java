/*
 * Checks that a PairState copy, made by the constructor or by copyFrom, holds its own point
 * objects, so later changes to the source's points leave the copy as it was.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Point3;
import geometry.Point3f;
import org.junit.jupiter.api.Test;

class PairStateTest {

    @Test
    void copyHoldsItsOwnPoints() {
        PairState original = new PairState();
        original.setFirstX(new Point3f(1, 2, 3));
        original.setFirstU(new Point3(4, 5));

        PairState copy = new PairState(original);
        assertEquals(original, copy);

        // Changing the original's public point fields must not reach the copy; the objects stop
        // being equal only because the copy is deep.
        original.firstX.x = 9;
        original.firstU.y = 9;
        assertNotEquals(original, copy);
        assertEquals(new Point3f(1, 2, 3), copy.firstX);
        // A point that was never set stays null in the copy.
        assertNull(copy.secondU);
    }

    @Test
    void copyFromKeepsPointsTheSourceLacks() {
        PairState target = new PairState();
        target.setFirstU(new Point3(1, 1));
        target.setSecondX(new Point3f(2, 2, 2));
        PairState source = new PairState();
        source.setSecondX(new Point3f(3, 3, 3));

        // copyFrom replaces secondX but keeps the target's firstU, because the source has none.
        target.copyFrom(source);

        assertEquals(new Point3(1, 1), target.firstU);
        assertEquals(new Point3f(3, 3, 3), target.secondX);
        // Changing the source after copyFrom shows that the target got a point of its own.
        source.secondX.x = 0;
        assertEquals(3, target.secondX.x);
    }
}
