package unnamed;

import javax.swing.JPanel;

class MainPanel extends JPanel {
}
