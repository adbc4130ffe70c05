/*
 * Checks how SubMenuEntry builds a Swing JMenu from its child entries, and how an enabled sub-menu
 * becomes bold and runs one of its children when clicked. Menu fonts are set to plain before each
 * test and cleared after it, so any boldness comes only from the entry.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SubMenuEntryTest {

    /** The look and feel's menu font is bold already; a plain one lets a switched-on sub-menu show. */
    @BeforeEach
    void usePlainMenuFonts() {
        UIManager.put("Menu.font", new FontUIResource(Font.DIALOG, Font.PLAIN, 12));
    }

    @AfterEach
    void restoreMenuFonts() {
        // Putting null removes the override, so later tests see the look and feel's own menu font.
        UIManager.put("Menu.font", null);
    }

    @Test
    void subMenuBuildsOneItemPerChildAndAClickRunsTheChildAction() {
        List<String> ran = new ArrayList<>();
        // The null between the two entries produces no menu item, so the two entries give exactly
        // two items.
        SubMenuEntry sub = new SubMenuEntry(new Messages("test.menu")).addItems(
                new SizedActionEntry(new Messages("test.first"), () -> ran.add("first")), null,
                new SizedActionEntry(new Messages("test.second"), () -> ran.add("second")));

        JMenu menu = sub.createComponent();
        assertEquals("test.menu", menu.getText());
        assertEquals(2, menu.getItemCount());
        assertEquals("test.second", menu.getItem(1).getText());
        // Without setEnabled(true), the menu keeps the plain font.
        assertFalse(menu.getFont().isBold());

        // doClick(0) clicks with no press delay and runs the second child's action.
        menu.getItem(1).doClick(0);
        assertEquals(List.of("second"), ran);
    }

    @Test
    void switchedOnSubMenuIsBoldAndItsClickRunsTheFirstEnabledVisibleChild() {
        List<String> ran = new ArrayList<>();
        SizedActionEntry plain = new SizedActionEntry(new Messages("test.plain"), () -> ran.add("plain"));
        // hidden is built with true, as chosen is, but is made invisible, so the click passes over
        // it; plain, built without that flag, is passed over too.
        MenuEntry hidden = new SizedActionEntry(new Messages("test.hidden"), true, (Icon) null,
                () -> ran.add("hidden")).setVisible(false);
        SizedActionEntry chosen = new SizedActionEntry(new Messages("test.chosen"), true, (Icon) null,
                () -> ran.add("chosen"));
        SubMenuEntry sub = new SubMenuEntry(new Messages("test.menu")).addItems(plain, hidden, chosen);
        sub.setEnabled(true);

        JMenu menu = sub.createComponent();
        assertTrue(menu.getFont().isBold());
        // Only the MenuMouseListener2 among the menu's listeners is driven, with one left click,
        // so the look and feel's own mouse listeners are not triggered.
        for (MouseListener listener : menu.getMouseListeners()) {
            if (listener instanceof MenuMouseListener2) {
                listener.mouseClicked(new MouseEvent(menu, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false,
                        MouseEvent.BUTTON1));
            }
        }
        // Only chosen runs, as the first child that is both enabled and visible.
        assertEquals(List.of("chosen"), ran);

        sub.setVisible(false);
        // Once the sub-menu is hidden, or when it has no children, its action is the shared
        // CollectionUtil.NO_OP.
        assertSame(CollectionUtil.NO_OP, sub.getAction());
        assertSame(CollectionUtil.NO_OP, new SubMenuEntry(new Messages("test.empty")).getAction());
    }
}
