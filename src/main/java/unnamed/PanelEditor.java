/*
 * Binds a direction vector to a point tool panel. The raw model value, a float or a double tuple,
 * passes through toDisplayValue into the panel's point, and buildModelValue turns that point back
 * into a Vector3. The panel, built in createComponent, reports picks to the shared state.
 */
package unnamed;

import javax.swing.JPanel;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Point32;
import geometry.Vector3;

/**
 * Edits one direction of a matrix in a {@link PointToolPanel}, whose picks go to a shared {@link ComponentState}.
 */
public class PanelEditor extends BaseEditor<Vector3> {

	private final ComponentState state;
	private final JPanel parent;
	private PointToolPanel panel;

	public PanelEditor(PropertyBinding binding, ComponentState state, JPanel parent) {
		super(binding);
		this.state = state;
		this.parent = parent;
	}

	@Override
	protected PointToolPanel createComponent() {
		panel = new PointToolPanel(getLabel(), true, true, ControlType.DIRECTION3, AccessState.ENABLED, parent);
		panel.setCallback(state);
		return panel;
	}

	@Override
	public PointToolPanel getRootPanel() {
		return (PointToolPanel) getComponent();
	}

	Vector3 toDisplayValue(Vector3 from) {
		return from;
	}

	public void setDisplayValue(Vector3 value) {
		// A null value leaves the point the panel shows unchanged.
		if (value != null) {
			getRootPanel().setPoint(new Point32(value));
		}
	}

	@Override
	protected Vector3 getModelValue() {
		Object raw = getRawValue();
		if (raw instanceof Tuple3f) {
			return new Vector3((Tuple3f) raw);
		}
		// Any other raw value, null included, yields null.
		return raw instanceof Tuple3d ? new Vector3((Tuple3d) raw) : null;
	}

	@Override
	public Vector3 buildModelValue() {
		return new Vector3(getRootPanel().getPoint());
	}

	@Override
	public void setModelValue(Vector3 value) {
		setDisplayValue(toDisplayValue(value));
	}
}
