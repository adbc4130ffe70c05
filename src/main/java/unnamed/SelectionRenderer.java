package unnamed;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the selection column of the file table as a check box, greyed where the row can't be changed.
 */
public class SelectionRenderer extends JCheckBox implements TableCellRenderer {
  private static final long serialVersionUID = 1L;

  public SelectionRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);
    setOpaque(true);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    // Null, or any value that is not a Boolean, shows as unchecked.
    setSelected(Boolean.TRUE.equals(value));
    // Greyed exactly where the table says the cell can't be edited.
    setEnabled(table.isCellEditable(row, column));
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
    // One component serves every cell, so each call must set every property it shows.
    return this;
  }
}
