/*
 * Renders a cell as a centred 20-pixel icon with a tooltip, both taken from the IconInfo the cell
 * holds; the cell shows no text.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class TooltipIconRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1;
    private static final String errorPrefix = decode("");
    final TableController model;

    TooltipIconRenderer(final TableController model) {
        this.model = model;
    }

    // Reverses the XOR encoding of the string constant.
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 75;
                    break;
            }
            // The mask repeats every seven characters and is combined with a fixed key before each
            // XOR.
            chars[i] = (char) (chars[i] ^ (33 ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public Component getTableCellRendererComponent(final JTable uiTable, final Object box, final boolean paramBoolean, final boolean p2, final int rowIndex, final int modelRowIndex) {
        try {
            String tooltip = "";
            String iconId = "";
            String text = "";

            // A value that is not an IconInfo fails the cast, and a null fails on the first
            // getter. Either way the error is logged, and the icon and tooltip are not set for
            // this cell.
            final IconInfo info = ((IconInfo) box);
            tooltip = info.getTooltip();
            iconId = info.getIconName();
            setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            this.setToolTipText(tooltip);
            this.setIcon(IconLoader.loadIconForName(iconId, 20));
            this.setHorizontalAlignment(SwingConstants.CENTER);

        } catch (Exception e) {
            Log.logger.error(errorPrefix + e.toString());
        }
        // The default renderer is then run with an empty value, which applies selection colours
        // and empty text. It sets only the text, so the icon and tooltip set above remain.
        super.getTableCellRendererComponent(uiTable, "", paramBoolean, p2, rowIndex, modelRowIndex);
        return this;
    }
}
