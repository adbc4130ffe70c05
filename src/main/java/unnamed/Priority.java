package unnamed;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * The standard ways to show a {@link ComponentBuilder} in a menu.
 */
public enum Priority implements ComponentFactory {
    /** A check box item that toggles the state. */
    ICON {
        @Override
        public JComponent create(ComponentBuilder item) {
            // Both extra arguments are null, for no icons.
            return new IconToggleComponent(item, null, null);
        }
    },
    /** A plain item whose text tells the state; a click switches it. */
    NONE {
        @Override
        public JComponent create(ComponentBuilder item) {
            final JMenuItem menuItem = new JMenuItem(item.getText());
            menuItem.addActionListener(e -> {
                if (item.onChange != null) {
                    // A click requests the opposite of the current state. Without a handler, the
                    // click does nothing.
                    item.onChange.accept(!item.isEnabled2());
                }
            });
            return menuItem;
        }
    },
    /** A check box item in bold type. */
    DEFAULT {
        @Override
        public JComponent create(ComponentBuilder item) {
            // DEFAULT is built by ICON, so any change to ICON shows here too.
            final JComponent component = ICON.create(item);
            component.setFont(component.getFont().deriveFont(Font.BOLD));
            return component;
        }
    }
}
