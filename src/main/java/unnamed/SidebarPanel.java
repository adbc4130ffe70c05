package unnamed;

import javax.swing.JPanel;

/**
 * The side bar of the main window, beside the views.
 */
public class SidebarPanel extends JPanel {
    /**
     * Fixed serial version, since a JPanel is serializable.
     */
    private static final long serialVersionUID = 1L;
}
