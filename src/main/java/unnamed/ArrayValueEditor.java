/*
 * Builds a combo box for an option whose choices come from a supplier, showing each choice by the
 * text function and writing the picked one back to a Command2 target; any other target gets the
 * parent's component.
 */
package unnamed;

import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * An entry of an options panel that picks the value of an option among the values that a supplier gives, each shown
 * by its text.
 */
public class ArrayValueEditor<T> extends PropertyBinding {
	private final Supplier<T[]> values;
	private final Function<? super T, String> text;

	public ArrayValueEditor(Messages name, Column2 key, Object target, Supplier<T[]> values,
			Function<? super T, String> text, PanelBuilder attributes) {
		super(name, key, target, attributes);
		this.values = values;
		this.text = text;
	}

	public T[] getValues() {
		return values.get();
	}

	public String getText(T value) {
		return value == null ? "" : text.apply(value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public JComponent getComponent() {
		// Only a Command2 target holds the option that is read and written below.
		if (!(target instanceof Command2)) {
			return super.getComponent();
		}
		Command2 command = (Command2) target;
		// The supplier is asked each time a component is built, so the list holds the values of
		// that moment.
		JComboBox<T> combo = new JComboBox<>(getValues());
		combo.setRenderer(new javax.swing.DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
					boolean selected, boolean focused) {
				// Renders the item's text in place of the item, so a null item shows as an empty
				// text.
				return super.getListCellRendererComponent(list, ArrayValueEditor.this.getText((T) value), index, selected, focused);
			}
		});
		combo.setSelectedItem(command.getOption(getSupplier()));
		// Each change of selection passes the picked item straight back to the command.
		combo.addActionListener(e -> command.setOption(getSupplier(), combo.getSelectedItem(), true));
		return combo;
	}
}
