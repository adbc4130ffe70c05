/*
 * Renders a unit as its symbol by passing that text, not the unit, to a standard list cell
 * renderer, which gives the selection and focus look.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows a unit in a list or combo box by its symbol.
 */
class UnitValueRenderer implements ListCellRenderer<Quantity.Unit> {

	private final DefaultListCellRenderer delegate = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList<? extends Quantity.Unit> list, Quantity.Unit value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// A null unit, such as an empty combo box shows, becomes empty text.
		String text = value == null ? "" : value.getSymbol();
		return delegate.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
