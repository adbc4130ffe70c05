package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves the scene node of a {@link ControlFrame} as one of its parameter sliders moves away from its middle: the
 * first three parameters shift it along x, y and z, the other three are kept as offsets.
 */
class ParamChangeListener implements ChangeListener {
	final ControlFrame owner;
	private final int middle;
	private final AxisValue axis;

	ParamChangeListener(ControlFrame owner, int middle, AxisValue axis) {
		this.owner = owner;
		this.middle = middle;
		this.axis = axis;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		JSlider slider = (JSlider) event.getSource();
		// The shift is measured from the slider's middle, so the middle means no shift. With
		// middle 50, a value of 70 gives 20.
		double shift = slider.getValue() - middle;
		// Compared by identity with the node's current extras, so an axis from other extras
		// matches none and the view is only refreshed.
		if (axis == owner.sceneNode.getExtras().x) {
			owner.offset.x = shift;
		} else if (axis == owner.sceneNode.getExtras().y) {
			owner.offset.y = shift;
		} else if (axis == owner.sceneNode.getExtras().z) {
			owner.offset.z = shift;
		} else if (axis == owner.sceneNode.getExtras().roll) {
			owner.offsetA = shift;
		} else if (axis == owner.sceneNode.getExtras().pitch) {
			owner.offsetB = shift;
		} else if (axis == owner.sceneNode.getExtras().yaw) {
			owner.offsetC = shift;
		}
		// Passes on whether the slider is still being dragged.
		owner.refreshView(slider.getValueIsAdjusting(), false);
	}
}
