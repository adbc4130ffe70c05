/*
 * Checks that StyledShape.copyFrom takes its values from an AttributeSet2 and leaves the two
 * unlinked afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StyledShapeTest {

    @Test
    void copiedLookIsKeptApartFromItsSource() {
        AttributeSet2 look = new AttributeSet2(25, 40, true);
        StyledShape history = new StyledShape();
        history.copyFrom(look);

        history.setWidth(50);
        history.setVisible(false);
        look.setHeight(-10);

        // The width set by setWidth reads back through getSize, the constructor's 40 through
        // getIntensity, and visibility through isActive; the source keeps width 25 and stays
        // visible.
        assertEquals(50, history.getSize());
        assertEquals(40, history.getIntensity());
        assertFalse(history.isActive());
        assertEquals(25, look.getWidth());
        assertTrue(look.isVisible());
    }
}
