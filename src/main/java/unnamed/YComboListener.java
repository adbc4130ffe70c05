package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the priority of the Y axis of a {@link ButtonEditor} from its combo box.
 */
class YComboListener implements ActionListener {
	final ButtonEditor owner;

	YComboListener(ButtonEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Box 1 is the Y axis, which maps to Placement.V.
		Object priority = owner.comboBoxes[1].getSelectedItem();
		// Compared by identity: a selection equal to the current priority writes nothing.
		if (priority != null && priority != owner.getPriorityFor(Placement.V)) {
			owner.setPropertyValue(AxisProperty.AXISY_PRECEDENCE, priority, true);
		}
	}
}
