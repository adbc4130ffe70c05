package unnamed;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * Edits a colour value with a button that shows the colour and opens a colour chooser.
 */
public class PropertyNodeImpl extends BaseEditor<Color> {

	private JButton button;

	public PropertyNodeImpl(EditorContext context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		// The button runs this editor's run() when clicked.
		button = new JButton(new ConditionalRunAction(this, null, null, null));
		return button;
	}

	/** Lets the user choose a new colour and writes it back. */
	public void run() {
		// A null result means the user cancelled the dialog, and nothing is written.
		Color chosen = JColorChooser.showDialog(button, getTitle(), buildModelValue());
		if (chosen != null) {
			// The value is written to the model first, then shown on the button.
			applyValue(chosen);
			setModelValue(chosen);
		}
	}

	@Override
	protected Color getModelValue() {
		Object raw = getRawValue();
		return raw instanceof Color ? (Color) raw : null;
	}

	@Override
	public Color buildModelValue() {
		// This creates the button if needed, since button stays null until createComponent has
		// run.
		getComponent();
		return button.getBackground();
	}

	@Override
	public void setModelValue(Color value) {
		// A null colour leaves the button showing its last colour.
		if (button != null && value != null) {
			button.setBackground(value);
		}
	}
}
