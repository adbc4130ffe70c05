/*
 * Renders a table cell as an icon, looked up by the cell value's text in the supplied icon source.
 * Null values fall back to the default text rendering on this renderer. Any failure during lookup
 * or label setup is logged and also falls back to that rendering.
 */
package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class IconCellRenderer extends DefaultTableCellRenderer {

    private Attributes2 iconSource;

    private static final String errorPrefix = "";

    public IconCellRenderer(final Attributes2 imgDict) {
        this.iconSource = imgDict;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object           imageRef, boolean isSelected, boolean hasFocus,
            int              rowIndex, int unused2
    ) {
        Component guiComponent = this;
        try {
            String refAsString = null;
            if (imageRef != null) {
                refAsString = imageRef.toString();
            }
            if (refAsString != null) {
                // A fresh label is built for each call and made opaque so the selection background
                // set below is painted; a null background makes it take its parent's colour.
                JLabel aguiComponent = new JLabel(new ImageIcon());
                aguiComponent.setOpaque(true);
                aguiComponent.setBackground(null);
                Object oIcon = iconSource.getIcon(refAsString);
                // A result that is not an ImageIcon throws here and is handled by the outer catch.
                ImageIcon aImage = (ImageIcon) oIcon;
                try {
                    aguiComponent.setIcon(aImage);
                    if (isSelected) {
                        aguiComponent.setBackground(table.getSelectionBackground());
                    }
                    return aguiComponent;
                } catch (Exception e) {
                    // rethrow returns the same exception, so it reaches the outer catch and is
                    // logged.
                    throw rethrow(e);
                }
            }
        } catch (Exception e) {
            Log.logger.error(errorPrefix + e.toString());
        }
        super.getTableCellRendererComponent(table, imageRef, isSelected, hasFocus, rowIndex, unused2);
        return guiComponent;
    }

    private static Exception rethrow(Exception cause) {
        return cause;
    }

}
