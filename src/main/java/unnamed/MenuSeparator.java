package unnamed;

import javax.swing.JPopupMenu;

/**
 * The line between two groups of entries of a {@link ContextMenu}.
 */
public class MenuSeparator extends JPopupMenu.Separator {
}
