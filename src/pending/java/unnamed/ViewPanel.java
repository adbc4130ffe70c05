package unnamed;

import javax.swing.JPanel;

public class ViewPanel extends JPanel {
}
