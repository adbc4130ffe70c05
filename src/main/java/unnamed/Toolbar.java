package unnamed;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The middle panel of a {@link SequenceEditor}: its controls stacked in a column of rows.
 */
class Toolbar extends JPanel {
	final SequenceEditor owner;

	Toolbar(SequenceEditor owner, byte rows) {
		super(new GridLayout(rows, 1));
		this.owner = owner;
	}
}
