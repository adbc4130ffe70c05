/*
 * Renders a table cell either as the default label or, when the owning panel has a button
 * registered for that column, as that button inside a blue panel. The button lookup is read from
 * the owner on every call, so changes to it show on the next repaint.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ButtonCellRenderer extends DefaultTableCellRenderer {

    final TaskTablePanel owner;

    public ButtonCellRenderer(final TaskTablePanel view) {
        owner = view;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        Component render = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (owner.renderers == null)
            return render;
        // Buttons are keyed by the column index boxed as an Integer; a column with no entry keeps
        // the default rendering.
        JButton button = (JButton) owner.renderers.find(Integer.valueOf(column));
        if (button == null)
            return render;
        // A BorderLayout with a single child stretches the button to fill the whole cell.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.BLUE);
        panel.add(button);
        render = panel;

        return render;
    }
}
