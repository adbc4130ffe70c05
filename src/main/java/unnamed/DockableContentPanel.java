package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A dockable panel of the main window that holds one page and shows its current view.
 */
public class DockableContentPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final HtmlPagePanel content;

    public DockableContentPanel(HtmlPagePanel content) {
        super(new BorderLayout());
        this.content = content;
        // The view is taken once, here. A view the page shows later is not added.
        if (content.getCurrentView() != null) {
            add(content.getCurrentView(), BorderLayout.CENTER);
        }
    }

    /** @return the page that this panel holds */
    public HtmlPagePanel getContent() {
        return content;
    }
}
