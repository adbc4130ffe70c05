package unnamed;

import geometry.Positionable;
import geometry.Vector3;

/**
 * Base of the editors that show their value in a {@link PointEditorPanel}.
 */
public abstract class DefaultEditor extends BaseEditor<Object> {

	protected PointEditorPanel editorPanel;

	protected DefaultEditor(EditorContext context) {
		super(context);
	}

	@Override
	public Object buildModelValue() {
		// Must run before editorPanel is read; its return value is not needed.
		getComponent();
		return editorPanel.getPoint();
	}

	@Override
	public void setModelValue(Object value) {
		// Ignored until the panel exists, and for values that are not Positionable.
		if (editorPanel != null && value instanceof Positionable) {
			editorPanel.setPoint((Positionable) value);
		}
	}

	/** @return the vector written in the text, or the zero vector if the text holds none */
	protected Vector3 mergeValue(String text) {
		// Splits at blanks, commas or semicolons: "1, 2; 3" gives (1, 2, 3); parts after the third
		// are ignored.
		String[] parts = text == null ? new String[0] : text.trim().split("[\\s,;]+");
		// Null, empty text or fewer than three parts give the zero vector.
		if (parts.length < 3) {
			return new Vector3();
		}
		try {
			return new Vector3(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
		} catch (NumberFormatException e) {
			// Any part that is not a number gives the zero vector too.
			return new Vector3();
		}
	}
}
