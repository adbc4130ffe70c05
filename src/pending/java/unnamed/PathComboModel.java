package unnamed;

import javax.swing.DefaultComboBoxModel;

class PathComboModel extends DefaultComboBoxModel<String> {
}
