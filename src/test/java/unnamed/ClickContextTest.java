/*
 * Checks ClickContext, which pairs a clicked component and point with a Grouping of actions.
 * findItems turns the group's actions into menu entries. Each entry keeps its action's name and
 * enabled state, and when run it fires the action with the clicked component as the event source.
 * The tests also cover building a context from a mouse event, the shifted copy, and the null
 * checks on group and point.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ClickContextTest {

    @Test
    void clickGivesTheEntriesOfItsGroupWhoseActionsComeFromTheClickedComponent() {
        JPanel panel = new JPanel();
        List<Object> sources = new ArrayList<>();
        Action open = new AbstractAction("Open") {
            @Override
            public void actionPerformed(ActionEvent e) {
                sources.add(e.getSource());
            }
        };
        Action delete = new AbstractAction("Delete") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        // The disabled action must still give an entry, only a disabled one, so the count below
        // stays two.
        delete.setEnabled(false);

        List<MenuEntry> entries = new ArrayList<>(new ClickContext(panel, Grouping.of(List.of(open, delete)), 3, 4).findItems());

        assertEquals(2, entries.size());
        assertEquals("Open", entries.get(0).getText());
        assertTrue(entries.get(0).isEnabled());
        assertFalse(entries.get(1).isEnabled());
        // Running the entry fires open, and the recorded source must be the panel passed as the
        // component, not the entry itself.
        entries.get(0).getAction().run();
        assertEquals(List.of(panel), sources);
    }

    @Test
    void mouseEventGivesComponentPointAndShift() {
        JPanel panel = new JPanel();
        // Shift comes from SHIFT_DOWN_MASK in the modifiers, at point (5, 6) with the third
        // button.
        MouseEvent event = new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, 5, 6, 1, false,
                MouseEvent.BUTTON3);
        ClickContext context = new ClickContext(Grouping.of(List.of()), event);
        assertSame(panel, context.component());
        assertEquals(new Point(5, 6), context.point());
        assertTrue(context.shiftDown());
    }

    @Test
    void copiesChangeOnlyTheirOwnPart() {
        Point point = new Point(1, 2);
        ClickContext context = new ClickContext(Grouping.of(List.of()), point);
        ClickContext shifted = context.shifted();

        assertTrue(shifted.shiftDown());
        assertSame(context.provider(), shifted.provider());
        // shifted must hold its own Point: after the original moves by (10, 10) to (11, 12), the
        // copy still reads (1, 2).
        assertNotSame(point, shifted.point());
        point.translate(10, 10);
        assertEquals(new Point(1, 2), shifted.point());
    }

    @Test
    void contextNeedsAGroupAndAPoint() {
        // The cast on the next line picks the Point constructor over the MouseEvent one.
        assertThrows(NullPointerException.class, () -> new ClickContext(null, new Point()));
        assertThrows(NullPointerException.class, () -> new ClickContext(Grouping.of(List.of()), (Point) null));
    }
}
