package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the priority of the X axis of a {@link ButtonEditor} from its combo box.
 */
class XComboListener implements ActionListener {
	final ButtonEditor owner;

	XComboListener(ButtonEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Box 0 is the X axis, which maps to Placement.U.
		Object priority = owner.comboBoxes[0].getSelectedItem();
		// Compared by identity: a selection equal to the current priority writes nothing, so
		// setting the box to that value does not loop back.
		if (priority != null && priority != owner.getPriorityFor(Placement.U)) {
			owner.setPropertyValue(AxisProperty.AXISX_PRECEDENCE, priority, true);
		}
	}
}
