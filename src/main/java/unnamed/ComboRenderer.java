package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the {@link SelectableItem}s of a combo box, the inactive items of their group in grey.
 */
public class ComboRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof SelectableItem) {
			SelectableItem item = (SelectableItem) value;
			ItemGroup2 group = item.getGroup();
			// With no group or no active item, every item looks enabled; otherwise only the active
			// item does, compared by equals.
			setEnabled(group == null || group.getActiveItem() == null || item.equals(group.getActiveItem()));
		}
		return c;
	}
}
