package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * Shows each font family of a {@link FontFamilyComboBox} in its own font, and the separator
 * item as a line.
 */
class FontPreviewRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    final FontFamilyComboBox box;

    FontPreviewRenderer(FontFamilyComboBox box) {
        this.box = box;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        if (value instanceof FontPreview && ((FontPreview) value).isSeparator()) {
            // A new separator for each call, returned before the default rendering, so it is never
            // shown as selected.
            return new JSeparator(JSeparator.HORIZONTAL);
        }
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof FontPreview) {
            // Set after super, which resets the font to the list's; only the separator, already
            // returned, has a null font.
            setFont(((FontPreview) value).font);
        }
        return this;
    }
}
