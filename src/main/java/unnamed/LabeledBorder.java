package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A border around a component that shows the text, font and colour of a label as its title.
 */
public class LabeledBorder extends TitledBorder {

	public LabeledBorder(JLabel label, JComponent owner, Border border) {
		super(border, label.getText(), TitledBorder.LEADING, TitledBorder.TOP, label.getFont(), label.getForeground());
		// The label's tooltip moves to the owner, since a border shows no tooltip of its own.
		owner.setToolTipText(label.getToolTipText());
	}
}
