package unnamed;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Edits a text value in a text field; the text is written back when the user confirms it.
 */
public class LabelEditor extends BaseEditor<Object> {

	private JTextField field;

	public LabelEditor(EditorContext context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		field = new JTextField(20);
		field.addActionListener(e -> applyValue(field.getText()));
		return field;
	}

	@Override
	public Object buildModelValue() {
		// Builds the field when it is not there yet, so field is set before it is read.
		getComponent();
		return field.getText();
	}

	@Override
	public void setModelValue(Object value) {
		if (field != null) {
			// Null shows as empty; a value set before the field exists is not kept.
			field.setText(value == null ? "" : value.toString());
		}
	}
}
