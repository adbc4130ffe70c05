/*
 * Renders list entries given as string arrays by their text and named icon, and leaves any other
 * value to the default rendering.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows an entry of an {@link OptionComboBox}, {@code {text, icon name, code}}, by its text and icon.
 */
class OptionRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        if (!(value instanceof String[])) {
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
        String[] entry = (String[]) value;
        // Passing entry[0] instead of the array makes the label show the entry's text; the cast
        // holds because this renderer is itself the label it returns.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, entry[0], index, isSelected, cellHasFocus);
        // An empty icon name means no icon; the third element is not read here.
        label.setIcon(entry[1].isEmpty() ? null : IconLoader.loadIconForName(entry[1], 16));
        return label;
    }
}
