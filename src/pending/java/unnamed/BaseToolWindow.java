package unnamed;

import javax.swing.JPanel;

public class BaseToolWindow extends JPanel {
}
