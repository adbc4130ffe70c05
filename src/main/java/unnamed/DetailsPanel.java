/*
 * Edits the placement of a scene (an offset, one uniform scale and a rotation) for its host
 * dialog. A change to any spinner asks the host to refresh. setScene writes a scene's values into
 * the spinners, or defaults with the fields disabled when there is no scene, while the updating
 * flag is set, so its own writes do not trigger a refresh. The constructor ends with
 * setScene(null), so the panel starts disabled.
 */
package unnamed;

import geometry.Vector3;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * The placement of the scene shown in a {@link ViewerDialog}: offset, scale and rotation, applied as they
 * are edited.
 */
@SuppressWarnings("serial")
public class DetailsPanel extends JPanel {

	private final ViewerDialog host;

	private final JSpinner[] offset = new JSpinner[3];

	/**
	 * The lower bound of 1.0e-6 keeps the scale above zero.
	 */
	private final JSpinner scale = new JSpinner(new SpinnerNumberModel(1.0, 1.0e-6, 1.0e6, 0.1));

	private final JSpinner[] rotation = new JSpinner[3];

	/**
	 * True only while setScene runs.
	 */
	private boolean updating = false;

	public DetailsPanel(ViewerDialog host) {
		super(new MigLayout("", "[][grow][grow][grow]", ""));
		this.host = host;
		// "skip 1" leaves the label column empty, so the heading sits over the three spinner
		// columns.
		add(new JLabel("x / y / z"), "skip 1, span 3, wrap");
		for (int i = 0; i < 3; i++) {
			offset[i] = createSpinner(new SpinnerNumberModel(0.0, -1.0e9, 1.0e9, 1.0));
			rotation[i] = createSpinner(new SpinnerNumberModel(0.0, -360.0, 360.0, 15.0));
		}
		add(new JLabel("+"));
		for (JSpinner spinner : offset)
			add(spinner, "growx");
		add(new JLabel("\u00d7"), "newline");
		scale.addChangeListener(e -> onChanged());
		add(scale, "growx");
		add(new JLabel("\u00b0"), "newline");
		for (JSpinner spinner : rotation)
			add(spinner, "growx");
		setScene(null);
	}

	private JSpinner createSpinner(SpinnerNumberModel model) {
		JSpinner spinner = new JSpinner(model);
		spinner.addChangeListener(e -> onChanged());
		return spinner;
	}

	private void onChanged() {
		if (!updating)
			host.refresh();
	}

	/** Shows the placement of the scene; with no scene the fields are disabled. */
	public void setScene(LoadedScene scene) {
		updating = true;
		try {
			Vector3 o = scene != null ? scene.getOffset() : new Vector3();
			Vector3 r = scene != null ? scene.getRotation() : new Vector3();
			set(offset, o);
			set(rotation, r);
			scale.setValue(scene != null ? scene.getScale() : 1.0);
			for (int i = 0; i < 3; i++) {
				offset[i].setEnabled(scene != null);
				rotation[i].setEnabled(scene != null);
			}
			scale.setEnabled(scene != null);
		} finally {
			updating = false;
		}
	}

	private static void set(JSpinner[] spinners, Vector3 v) {
		// Indexes 0, 1 and 2 hold x, y and z; get reads them back in the same order.
		spinners[0].setValue(v.x);
		spinners[1].setValue(v.y);
		spinners[2].setValue(v.z);
	}

	private static Vector3 get(JSpinner[] spinners) {
		return new Vector3(((Number) spinners[0].getValue()).doubleValue(),
				((Number) spinners[1].getValue()).doubleValue(), ((Number) spinners[2].getValue()).doubleValue());
	}

	public Vector3 getOffset() {
		return get(offset);
	}

	public double getScale() {
		return ((Number) scale.getValue()).doubleValue();
	}

	/** The rotation about the x, y and z axes, in degrees. */
	public Vector3 getRotation() {
		return get(rotation);
	}
}
