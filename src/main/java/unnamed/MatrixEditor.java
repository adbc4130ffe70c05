/*
 * Shows a matrix value in a table. createComponent builds an n-by-n table model, with n set by the
 * editor's type, and setModelValue fills its cells from a Matrix3d or Matrix4d. buildModelValue
 * returns the raw value as it stands.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;

/**
 * Shows a 3x3 or 4x4 matrix value in a table, one row per matrix row.
 */
public class MatrixEditor extends BaseEditor<Object> {

	private KindColumnTableModel model;

	public MatrixEditor(EditorContext context) {
		super(context);
	}

	private int size() {
		// Only MATRIX4 gives 4; every other control type gives 3.
		return getType() == ControlType.MATRIX4 ? 4 : 3;
	}

	@Override
	protected JComponent createComponent() {
		int n = size();
		Object[] names = new Object[n];
		List<Column2> columns = new ArrayList<>();
		for (int c = 0; c < n; c++) {
			names[c] = Integer.toString(c);
			columns.add(new Column2.Key(Integer.toString(c)));
		}
		model = new KindColumnTableModel(this, new Object[n][n], names, columns);
		return new JScrollPane(new JTable(model));
	}

	@Override
	public Object buildModelValue() {
		return getRawValue();
	}

	@Override
	public void setModelValue(Object value) {
		// Before createComponent has run there is no table model, so the value is ignored.
		if (model == null) {
			return;
		}
		int n = size();
		for (int r = 0; r < n; r++) {
			for (int c = 0; c < n; c++) {
				// A value of neither matrix type gives NaN, which writes an empty string to every
				// cell; null, for example, blanks the whole table.
				double v = value instanceof Matrix4d ? ((Matrix4d) value).getElement(r, c)
						: value instanceof Matrix3d ? ((Matrix3d) value).getElement(r, c) : Double.NaN;
				model.setValueAt(Double.isNaN(v) ? "" : Double.toString(v), r, c);
			}
		}
	}
}
