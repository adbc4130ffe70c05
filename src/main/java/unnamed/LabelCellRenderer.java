package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class LabelCellRenderer extends DefaultTableCellRenderer {
	private Attributes2 holder = null;

	public LabelCellRenderer(final Attributes2 holder) {
	    	super();
		this.holder = holder;
	}

  /**
   *
   * @param table the <code>JTable</code>
   * @param value the value to assign to the cell at
   *			<code>[row, column]</code>
   * @param isSelected true if cell is selected
   * @param hasFocus true if cell has focus
   * @param row the row of the cell to render
   * @param column the column of the cell to render
   * @return the default table cell renderer
   */
  @Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		Component render = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (holder == null)
			return render;
		JLabel label = (JLabel) render;
		if (table.getModel().getValueAt(row, 0) instanceof BackgroundTask task) {
		}

		return render;
	}
}
