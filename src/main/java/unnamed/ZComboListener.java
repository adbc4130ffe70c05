package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the priority of the Z axis of a {@link ButtonEditor} from its combo box.
 */
class ZComboListener implements ActionListener {
	final ButtonEditor owner;

	ZComboListener(ButtonEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Box 2 is the Z axis, which maps to Placement.W.
		Object priority = owner.comboBoxes[2].getSelectedItem();
		// Compared by identity: a selection equal to the current priority writes nothing.
		if (priority != null && priority != owner.getPriorityFor(Placement.W)) {
			owner.setPropertyValue(AxisProperty.AXISZ_PRECEDENCE, priority, true);
		}
	}
}
