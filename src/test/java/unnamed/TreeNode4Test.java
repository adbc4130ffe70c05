/*
 * Tests a tree node built from data sources: removing a child and adding it again moves it to the
 * end, a child is found only by its own source instance, and values are read through the node's
 * source, with null or an empty string when there is none.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class TreeNode4Test {

    @Test
    void relocatedSourceIsRemovedAndAddedAgainAtTheEnd() {
        TreeNode4 root = new TreeNode4(null);
        DataSource2 first = new DataSource2("first");
        DataSource2 second = new DataSource2("second");
        root.addChild(first);
        root.addChild(second);

        root.removeChild(first);
        root.addChild(first);

        List<TreeNode4> children = root.getChildren();
        assertEquals(2, children.size());
        // After the remove and re-add, the order is second then first.
        assertSame(second, children.get(0).getSource());
        assertSame(first, children.get(1).getSource());
        assertSame(root, root.findChild(first).getParent());
        // A separate source with the same name is not found, so only the very instance added
        // matches.
        assertNull(root.findChild(new DataSource2("first")));
        assertTrue(root.findChild(first).isLeaf());
    }

    @Test
    void valueIsReadFromTheSourceAndIsEmptyWithoutOne() {
        TreeNode4 root = new TreeNode4(null);
        root.addChild(new DataSource2("pump"));

        assertEquals("pump", root.getChildren().get(0).getValueString("name"));
        // The root was made with a null source, so its value is null and its value string is the
        // empty string.
        assertNull(root.getValue("name"));
        assertEquals("", root.getValueString("name"));
    }
}
