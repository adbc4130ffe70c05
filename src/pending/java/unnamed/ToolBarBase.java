package unnamed;

import javax.swing.JPanel;

public class ToolBarBase extends JPanel {
}
