/*
 * The check box is built in createComponent, and each click passes its selection to applyValue.
 */
package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Edits a boolean value with a check box.
 */
public class BooleanEditor extends BaseEditor<Object> {

	private JCheckBox box;

	public BooleanEditor(EditorContext context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		box = new JCheckBox(String.valueOf(getLabel()));
		box.addActionListener(e -> applyValue(box.isSelected()));
		return box;
	}

	@Override
	public Object buildModelValue() {
		// Called before box is read; box is only set in createComponent.
		getComponent();
		return box.isSelected();
	}

	@Override
	public void setModelValue(Object value) {
		// Skipped until the box exists; anything but TRUE clears it.
		if (box != null) {
			box.setSelected(Boolean.TRUE.equals(value));
		}
	}
}
