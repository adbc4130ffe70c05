package unnamed;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The middle panel of a {@link SequenceEditor}: its controls stacked in a column of rows, the name, position and mode
 * of the sequence first, then the table of its shots and the shot to add.
 */
class Toolbar extends JPanel {
	/**
	 * Filled by the owner's builders below, in order: camera row first, then table panel, then
	 * step panel.
	 */
	final SequenceEditor owner;

	Toolbar(SequenceEditor owner, byte rows) {
		super(new GridLayout(rows, 1));
		this.owner = owner;
		JPanel cameraRow = new JPanel();
		// The row is added before the owner fills it, so it stays the first row of the column.
		add(cameraRow);
		owner.buildCameraPanel(cameraRow);
		owner.addTablePanel(this, new JPanel());
		owner.buildStepPanel(this, this);
	}
}
