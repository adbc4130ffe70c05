/*
 * Checkbox menu item whose text and checked state mirror an owner ComponentBuilder. A single
 * left-button press reports the toggled value through the owner's onChange callback, then re-reads
 * the owner rather than flipping the item's own state.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;

final class BoundedCheckBoxMenuItem extends JCheckBoxMenuItem {
	
	final ComponentBuilder owner;

	BoundedCheckBoxMenuItem(ComponentBuilder owner) {
		this.owner = owner;
		this.updateBooleanState();
	}
	
	private void updateBooleanState() {
		setText(this.owner.getText());
		setSelected(this.owner.isEnabled2());
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		int CBMIchecker = ActionMenuEntry.probe();
		if (e.getID() == MouseEvent.MOUSE_PRESSED && (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1)) {
			boolean onChg = this.owner.isEnabled2();
			onChg = !onChg;
			if (this.owner.onChange != null) this.owner.onChange.accept(onChg);
			// The state is re-read from the owner, so if the callback leaves the owner unchanged,
			// the checkbox keeps showing the old value.
			this.updateBooleanState();
			if (CBMIchecker == 0) return;
		}
		
		// Releases never reach the superclass, so the menu item's own click handling does not fire
		// on release.
		if (e.getID() == MouseEvent.MOUSE_RELEASED) return;
		super.processMouseEvent(e);
	}
}
