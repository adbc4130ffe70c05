/*
 * Tests MenuModel over TreeNode: column 0 shows the node's value and column 1 its tick box, which
 * can be edited and selects the node when set to true. A node built with true as its second
 * argument shows no tick box and cannot be edited. A child is found by a value equal to its own.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TreeNodeTest {

    @Test
    void tickingAShownNodeSelectsIt() {
        TreeNode root = new TreeNode("project", false, false);
        TreeNode leaf = new TreeNode("pump", false, true);
        root.getChildren().add(leaf);
        MenuModel model = new MenuModel(root);

        assertSame(leaf, model.getChild(root, 0));
        assertEquals("pump", model.getValueAt(leaf, 0));
        // The tick box starts as Boolean.FALSE, and writing true into column 1 makes the node
        // selected.
        assertEquals(Boolean.FALSE, model.getValueAt(leaf, 1));
        assertTrue(model.isCellEditable(leaf, 1));
        model.setValueAt(true, leaf, 1);
        assertTrue(leaf.isSelected());
    }

    @Test
    void hiddenNodeHasNoTickBox() {
        TreeNode root = new TreeNode("project", true, false);
        MenuModel model = new MenuModel(root);
        // With true as the second constructor argument, column 1 holds null and cannot be edited.
        assertNull(model.getValueAt(root, 1));
        assertFalse(model.isCellEditable(root, 1));
    }

    @Test
    void childIsFoundByItsValue() {
        TreeNode root = new TreeNode("project", false, false);
        TreeNode leaf = new TreeNode("pump", false, true);
        root.getChildren().add(new TreeNode("valve", false, true));
        root.getChildren().add(leaf);

        // A new String instance still finds the leaf, so matching uses equal values rather than
        // the same object; an unknown value or null gives null.
        assertSame(leaf, root.findChild(new String("pump")));
        assertNull(root.findChild("tank"));
        assertNull(root.findChild(null));
    }
}
