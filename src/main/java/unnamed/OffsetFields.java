package unnamed;

import geometry.Matrix4;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A row of fields in a panel for a name and the x, y and z of the translation of a transform.
 */
public class OffsetFields {
	private final JPanel panel;
	private final AtomicInteger row;
	private final boolean labelled;
	private final JLabel titleLabel;
	private OffsetFields linked;
	public final Matrix4 transform;
	public final JTextField textField = new JTextField(10);
	public final JTextField xInput = new JTextField(6);
	public final JTextField yInput = new JTextField(6);
	public final JTextField zInput = new JTextField(6);
	public final JLabel xLabel = new JLabel();
	public final JLabel yLabel = new JLabel();
	public final JLabel zLabel = new JLabel();

	/**
	 * @param panel the panel, laid out in a grid, that gets the fields
	 * @param title the title in front of the row
	 * @param tip the tool tip of the title
	 * @param transform the transform whose translation the fields show and set
	 * @param row the grid row of the next fields, counted up as rows are added
	 * @param labelled whether a label is shown beside each field
	 */
	OffsetFields(JPanel panel, String title, String tip, Matrix4 transform, AtomicInteger row, boolean labelled) {
		this.panel = panel;
		this.row = row;
		this.labelled = labelled;
		// A null transform gets a new one, so the fields always have a transform to set.
		this.transform = transform != null ? transform : new Matrix4();
		titleLabel = new JLabel(title);
		if (tip != null && !tip.isEmpty()) {
			titleLabel.setToolTipText(tip);
		}
		// Applied on Enter in any field; all three are read each time, so one unparsable field
		// blocks the others.
		xInput.addActionListener(event -> apply());
		yInput.addActionListener(event -> apply());
		zInput.addActionListener(event -> apply());
	}

	/** Adds the fields to the panel in the next grid row and shows the transform in them. */
	public void build() {
		// Takes the shared row counter and moves it on, so several rows of fields stack in one
		// panel.
		int y = row.getAndIncrement();
		panel.add(titleLabel, "cell 0 " + y);
		panel.add(textField, "cell 1 " + y);
		JTextField[] inputs = { xInput, yInput, zInput };
		JLabel[] labels = { xLabel, yLabel, zLabel };
		for (int i = 0; i < inputs.length; i++) {
			// Inputs sit in columns 2, 4 and 6, their labels in 3, 5 and 7; without labels the odd
			// columns stay empty.
			panel.add(inputs[i], "cell " + (2 + 2 * i) + " " + y);
			if (labelled) {
				panel.add(labels[i], "cell " + (3 + 2 * i) + " " + y);
			}
		}
		reset();
	}

	/** Shows the translation of the transform in the fields and empties the text field. */
	public void reset() {
		textField.setText("");
		// The translation is the last column of the matrix: m03, m13, m23.
		xInput.setText(AmountFormatter.format(transform.m03));
		yInput.setText(AmountFormatter.format(transform.m13));
		zInput.setText(AmountFormatter.format(transform.m23));
	}

	/** Sets the translation of the transform from the fields and shows it in the linked fields. */
	private void apply() {
		try {
			// Set one by one: if y fails to parse, x is already written to the transform.
			transform.m03 = Float.parseFloat(xInput.getText());
			transform.m13 = Float.parseFloat(yInput.getText());
			transform.m23 = Float.parseFloat(zInput.getText());
		} catch (NumberFormatException e) {
			// Bad input is only logged; the fields keep the text that failed.
			Log.logger.error(e.getMessage());
			return;
		}
		// Only the linked fields are reset; these keep what the user typed.
		if (linked != null) {
			linked.reset();
		}
	}

	/** Lets {@code other} show the transform again whenever these fields change it. */
	public void link(OffsetFields other) {
		// Holds one link, one way; a later call replaces it.
		linked = other;
	}

	public void setEnabled(boolean enabled) {
		textField.setEnabled(enabled);
		xInput.setEnabled(enabled);
		yInput.setEnabled(enabled);
		zInput.setEnabled(enabled);
	}

	public void setReadOnly(boolean readOnly) {
		// Unlike setEnabled, this leaves the text field editable.
		xInput.setEditable(!readOnly);
		yInput.setEditable(!readOnly);
		zInput.setEditable(!readOnly);
	}

	/** Whether a text must be entered: the text field is shown only then. */
	public void setRequired(boolean required) {
		textField.setVisible(required);
	}
}
