/*
 * Checkbox menu item whose preferred size is clamped, per dimension, between its minimum and
 * maximum sizes.
 */
package unnamed;

import java.awt.Dimension;
import java.io.Serial;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

public class PreferredSizeCheckBoxMenuItem extends JCheckBoxMenuItem {
    @Serial
    private static final long serialVersionUID = 1L;

    public PreferredSizeCheckBoxMenuItem(String text, Icon icon) {
        super(text, icon);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        Dimension d1 = getMinimumSize();
        Dimension d2 = getMaximumSize();
        
        // For example, preferred 300 with min 50 and max 200 gives max(300, 50) = 300, then
        // min(300, 200) = 200. If min exceeds max, max wins.
        preferredSize.width = Math.min(Math.max(preferredSize.width, d1.width), d2.width);
        preferredSize.height = Math.min(Math.max(preferredSize.height, d1.height), d2.height);
        
        return preferredSize;
    }
}
