package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * The controls that pick the path of an item: a check box that switches them on, a list of paths, a button that
 * opens the picked path, and the path picked.
 */
class SelectorControls {
	/**
	 * Package-private fields, filled in by whoever builds the controls; nothing here creates them.
	 */
	JCheckBox checkBox;
	JComboBox<String> combo;
	JButton button;
	Entry selected;
}
