/*
 * Checks the menu items that MenuItemFactory builds from a SizedActionEntry, whose size sets the
 * item height, adds to its width and, for the default entry, makes the font bold. It also checks
 * TitleMenuItem as a bold, centred, disabled item that follows setLabel. Each test runs with a
 * plain 12-point Dialog menu font set in UIManager and removed afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuItemFactoryTest {

    /** The look and feel's menu item font is bold already; a plain one lets the bold default entries show. */
    @BeforeEach
    void usePlainMenuFonts() {
        UIManager.put("MenuItem.font", new FontUIResource(Font.DIALOG, Font.PLAIN, 12));
    }

    @AfterEach
    void restoreMenuFonts() {
        // Putting null drops the override, so later tests get the look and feel's menu font again.
        UIManager.put("MenuItem.font", null);
    }

    @Test
    void menuItemTakesTheEntrySizeAndIsBoldForTheDefaultEntry() {
        SizedActionEntry entry = new SizedActionEntry(new Messages("test.item"), true, (Icon) null, null);
        entry.setSize(30);
        // The width of a plain item with the same text, used as the baseline for comparison.
        int textWidth = new JMenuItem("test.item").getPreferredSize().width;

        JMenuItem item = MenuItemFactory.createMenuItem(entry);
        // With size 30 the item is 30 high and 30 wider than its text alone, so the size sets the
        // height and adds to the width.
        assertEquals(30, item.getPreferredSize().height);
        assertEquals(textWidth + 30, item.getPreferredSize().width);
        assertTrue(item.getFont().isBold());
        assertTrue(item.isEnabled());
        // An entry built without the default flag gets the plain font.
        assertFalse(MenuItemFactory.createMenuItem(new SizedActionEntry(new Messages("test.other"), () -> { }))
                .getFont().isBold());
    }

    @Test
    void titleIsABoldCentredDisabledItemThatFollowsItsLabel() {
        TitleMenuItem title = new TitleMenuItem(new Messages("test.title"));
        JMenuItem item = title.createComponent();
        assertTrue(item.getFont().isBold());
        assertEquals(SwingConstants.CENTER, item.getHorizontalAlignment());
        assertFalse(item.isEnabled());

        title.setLabel(new Messages("test.renamed"));
        // The item made before setLabel picks up the new text, so the title keeps its item in step
        // with the label.
        assertEquals("test.renamed", item.getText());
    }
}
