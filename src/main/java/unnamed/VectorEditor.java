/*
 * Builds a row of spinners, two for a 2D tuple type and three otherwise, and reads them back as a
 * Point2d or Point32. Each spinner change writes the rebuilt value through applyValue.
 * setModelValue fills the spinners without writing them back, and does nothing before the
 * component exists.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

import geometry.Point32;

/**
 * Edits a 2D or 3D tuple with one {@link NumberSpinner} per coordinate.
 */
public class VectorEditor extends BaseEditor<Object> {

	private NumberSpinner[] spinners;
	/**
	 * Set while setModelValue fills the spinners, so that their change events are not written back
	 * as edits.
	 */
	private boolean showing;

	public VectorEditor(EditorContext context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		int n = getType().isType(Tuple2d.class) ? 2 : 3;
		JPanel panel = new JPanel(new GridLayout(1, n, 4, 0));
		spinners = new NumberSpinner[n];
		for (int i = 0; i < n; i++) {
			spinners[i] = new NumberSpinner();
			spinners[i].addChangeListener(e -> {
				if (!showing) {
					applyValue(buildModelValue());
				}
			});
			panel.add(spinners[i]);
		}
		return panel;
	}

	private double coordinate(int i) {
		return ((Number) spinners[i].getValue()).doubleValue();
	}

	@Override
	public Object buildModelValue() {
		getComponent();
		if (spinners.length == 2) {
			return new Point2d(coordinate(0), coordinate(1));
		}
		return new Point32(coordinate(0), coordinate(1), coordinate(2));
	}

	@Override
	public void setModelValue(Object value) {
		if (spinners == null) {
			return;
		}
		showing = true;
		try {
			// A value whose dimension differs from the spinner count leaves the spinners as they
			// are, for example a Tuple3d given to two spinners.
			if (value instanceof Tuple3d && spinners.length == 3) {
				Tuple3d t = (Tuple3d) value;
				spinners[0].setValue(t.x);
				spinners[1].setValue(t.y);
				spinners[2].setValue(t.z);
			} else if (value instanceof Tuple2d && spinners.length == 2) {
				Tuple2d t = (Tuple2d) value;
				spinners[0].setValue(t.x);
				spinners[1].setValue(t.y);
			}
		} finally {
			showing = false;
		}
	}
}
