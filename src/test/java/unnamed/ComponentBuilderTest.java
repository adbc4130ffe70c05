/*
 * Checks ComponentBuilder, which makes a toggle menu item from an on text, an off text, a setter
 * and a getter of a boolean state. The component factory decides the kind of item. Priority.NONE
 * gives a plain JMenuItem whose text shows the state, and ComponentFactory.ofIcons gives a
 * JCheckBoxMenuItem whose icon shows it. Without a setter and getter, the item shows the off text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class ComponentBuilderTest {

    @Test
    void plainToggleItemShowsTheTextOfTheStateAndAClickSwitchesIt() {
        AtomicBoolean union = new AtomicBoolean(false);
        ComponentBuilder builder = ComponentBuilder.create(new Messages("test.union"), new Messages("test.intersection"),
                union::set, union::get).setComponentFactory(Priority.NONE);

        // With union false the item reads the off text, and each click flips the state through the
        // getter and setter.
        JMenuItem item = (JMenuItem) builder.createComponent();
        assertEquals("test.intersection", item.getText());
        item.doClick(0);
        assertTrue(union.get());
        // A new component built after the click reads the on text.
        assertEquals("test.union", ((JMenuItem) builder.createComponent()).getText());
        // A second click on the same item turns the state back to false, so the item acts on the
        // state at click time, not at creation.
        item.doClick(0);
        assertFalse(union.get());
    }

    @Test
    void checkBoxItemShowsTheStateWithItsIconAndHandsOnTheNewState() {
        Icon on = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
        Icon off = new ImageIcon(new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB));
        AtomicBoolean pinned = new AtomicBoolean(false);
        ComponentBuilder builder = ComponentBuilder.create(new Messages("test.pinned"), new Messages("test.loose"),
                pinned::set, pinned::get).setComponentFactory(ComponentFactory.ofIcons(on, off));

        JCheckBoxMenuItem item = (JCheckBoxMenuItem) builder.createComponent();
        assertFalse(item.isSelected());
        // The six by six off icon shows while pinned is false; after the click, pinned is true and
        // the on icon shows.
        assertSame(off, item.getIcon());
        item.doClick(0);
        assertTrue(pinned.get());
        assertSame(on, item.getIcon());
    }

    @Test
    void builderWithoutStateShowsItsOffTextAndIgnoresClicks() {
        ComponentBuilder builder = ComponentBuilder.create(new Messages("test.on"), new Messages("test.off"), null, null);

        JCheckBoxMenuItem item = (JCheckBoxMenuItem) builder.createComponent();
        assertEquals("test.off", item.getText());
        assertFalse(item.isSelected());
        // The check box still toggles its own selection on a click, but with no state behind it
        // the builder's text stays the off text.
        item.doClick(0);
        assertTrue(item.isSelected());
        assertEquals("test.off", builder.getText());
    }
}
