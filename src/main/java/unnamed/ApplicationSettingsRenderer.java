package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the entries of a {@link FileListComboBox} by their title (settings) or name (a name and code row).
 */
class ApplicationSettingsRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Anything else, including an empty String array, is passed on unchanged and shown by its
        // toString.
        Object shown = value;
        if (value instanceof ApplicationSettings settings) {
            shown = settings.getTitle();
        } else if (value instanceof String[] row && row.length > 0) {
            shown = row[0];
        }
        // Index, selection and focus are passed through, so highlighting stays that of the default
        // renderer.
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
