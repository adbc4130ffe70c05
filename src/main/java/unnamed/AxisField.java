package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A row of controls in a panel that edits an {@link AxisValue}: whether it is on and shown, and its range and tick spacing.
 */
public class AxisField {
	final String label;
	final JCheckBox enabledBox;
	final JCheckBox visibleBox = new JCheckBox();
	final JTextField minimumField = new JTextField(6);
	final JTextField maximumField = new JTextField(6);
	final JTextField tickField = new JTextField(6);

	/**
	 * @param panel the panel, laid out in a grid, that gets the controls in row {@code row}
	 * @param label the name of the axis
	 * @param minimumTip the tool tip of the minimum field
	 * @param maximumTip the tool tip of the maximum field
	 * @param tickTip the tool tip of the tick spacing field
	 * @param readOnly whether the fields can't be typed in
	 * @param enabled whether the controls are enabled
	 */
	AxisField(JPanel panel, String label, int row, String minimumTip, String maximumTip, String tickTip,
			boolean readOnly, boolean enabled) {
		this.label = label;
		enabledBox = new JCheckBox(label);
		// Fields and tips go by index: field i takes tip i and grid column 2 + i.
		JTextField[] fields = { minimumField, maximumField, tickField };
		String[] tips = { minimumTip, maximumTip, tickTip };
		// Columns 0 and 1 hold the check boxes, so the three fields fill columns 2 to 4 of this
		// row.
		panel.add(enabledBox, "cell 0 " + row);
		panel.add(visibleBox, "cell 1 " + row);
		enabledBox.setEnabled(enabled);
		visibleBox.setEnabled(enabled);
		for (int i = 0; i < fields.length; i++) {
			// A null or empty tip leaves the field's tool tip as it is.
			if (tips[i] != null && !tips[i].isEmpty()) {
				fields[i].setToolTipText(tips[i]);
			}
			fields[i].setEditable(!readOnly);
			fields[i].setEnabled(enabled);
			panel.add(fields[i], "cell " + (2 + i) + " " + row);
		}
	}

	/** Shows {@code value} in the controls. */
	void show(AxisValue value) {
		enabledBox.setSelected(value.enabled);
		visibleBox.setSelected(value.visible);
		// A value shown here reads back the same only where AmountFormatter and
		// CollectionUtil.parseNumber agree on the format.
		minimumField.setText(AmountFormatter.format(value.minimum));
		maximumField.setText(AmountFormatter.format(value.maximum));
		tickField.setText(AmountFormatter.format(value.tickSpacing));
	}

	/** Sets {@code value} from the controls. */
	void read(AxisValue value) {
		value.enabled = enabledBox.isSelected();
		value.visible = visibleBox.isSelected();
		// The label comes from this row, so reading always overwrites the stored label.
		value.label = label;
		value.minimum = CollectionUtil.parseNumber(minimumField.getText());
		value.maximum = CollectionUtil.parseNumber(maximumField.getText());
		value.tickSpacing = CollectionUtil.parseNumber(tickField.getText());
	}
}
