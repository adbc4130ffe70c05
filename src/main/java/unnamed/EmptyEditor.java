package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Editor of the values that have no content: it shows only the label.
 */
public class EmptyEditor extends BaseEditor<Object> {

	public EmptyEditor(EditorContext context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		// String.valueOf shows "null" when the label is null.
		return new JLabel(String.valueOf(getLabel()));
	}

	@Override
	public Object buildModelValue() {
		// The raw value is handed back unchanged, since nothing here edits it.
		return getRawValue();
	}

	/** There is nothing to show. */
	@Override
	public void setModelValue(Object value) {
	}
}
