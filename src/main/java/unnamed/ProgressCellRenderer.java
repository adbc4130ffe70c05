/*
 * Renders a row's progress, looked up from the TableController by row index. A positive value
 * returns that row's own progress bar as the cell component. Zero or a negative value is treated
 * as a status code and shown as red or black text. Errors during the lookup are logged and leave
 * an empty text cell.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ProgressCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1;
    private static final String errorPrefix = decode("");
    final TableController model;

    public ProgressCellRenderer(final TableController model) {
        this.model = model;
    }

    // Reverses the XOR encoding of the string constant.
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (116 ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public Component getTableCellRendererComponent(final JTable uiTable, final Object box, final boolean p1, final boolean p2, final int r, final int c) {
        String text = "";
        int val = 0;
        try {
            Platform2 info = model.getRow(r);
            ProgressPanel pp = info.getProgressPanel();
            val = info.getProgress();
            text = "";
            // The renderer component is reused for every cell, so the colour is reset here before
            // a status can turn it red.
            this.setForeground(Color.BLACK);
            if (val > 0) {
                // Values above 100 are clamped, so 130 displays as 100.
                if (val > 100)
                    val = 100;
                pp.getProgressBar().setValue(val);
                return pp.getProgressBar();
            } else if (val <= 0 && Platform2.statuses[-val] != null) {
                text = Platform2.statuses[-val].getLabel();
                // Only READY is drawn in the default black.
                if (Platform2.statuses[-val] != ProgressStatus.READY)
                    this.setForeground(Color.RED);
            }
        } catch (Exception e) {
            Log.logger.error(errorPrefix + e.toString());
        }

        // The cell value itself is ignored; the default renderer shows the computed status text,
        // which may be empty.
        super.getTableCellRendererComponent(uiTable, text, p1, p2, r, c);
        return this;
    }
}
