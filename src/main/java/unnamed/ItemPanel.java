package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * The label of a list field and a box to choose one of its items, each shown as the field formats it.
 */
class ItemPanel<T> {

	private final SerializerControl<T> control;

	ItemPanel(SerializerControl<T> control) {
		this.control = control;
	}

	JComponent buildComponent() {
		JComboBox<T> box = new JComboBox<>(control.getItems());
		box.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@SuppressWarnings("unchecked")
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
					boolean focused) {
				// The cell shows the control's formatted text, not the item's toString; the cast
				// holds because the box is filled only from the control's items.
				return super.getListCellRendererComponent(list, control.format((T) value), index, selected, focused);
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		// Without a label, only the box is shown.
		if (control.getLabel() != null)
			panel.add(new JLabel(control.getLabel().toString()), BorderLayout.WEST);
		panel.add(box, BorderLayout.CENTER);
		return panel;
	}
}
