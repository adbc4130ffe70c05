package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree of the report's entries; the search panels attached to it start over when its content changes.
 */
public class ReportView extends JTree {

    private static final long serialVersionUID = 1L;

    private final List<SearchPanel> searchPanels = new ArrayList<>();
    private boolean horizontalScrollEnabled;

    public void addListener(SearchPanel panel) {
        // A panel is kept once, however often it is added.
        if (!searchPanels.contains(panel)) {
            searchPanels.add(panel);
        }
    }

    @Override
    public void setModel(TreeModel model) {
        super.setModel(model);
        // JTree's constructor calls setModel before this class's fields are set, so the list can
        // still be null here.
        if (searchPanels != null) {
            for (SearchPanel panel : searchPanels) {
                panel.reset();
            }
        }
    }

    /**
     * Lets the tree grow wider than its scroll pane, so that long entries scroll instead of being cut.
     */
    public void setHorizontalScrollEnabled(boolean enabled) {
        horizontalScrollEnabled = enabled;
        // Lays the scroll pane out again under the new width rule.
        revalidate();
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Tracking the viewport width fits the tree to the pane; turning it off lets the tree take
        // its preferred width and scroll.
        return !horizontalScrollEnabled && super.getScrollableTracksViewportWidth();
    }

    /**
     * @return the entry of the selected row, or null when none or a folder row is selected
     */
    public ReportEntry getSelectedEntry() {
        TreePath path = getSelectionPath();
        if (path == null) {
            return null;
        }
        Object last = path.getLastPathComponent();
        // A row may be a DefaultMutableTreeNode holding the entry, or the entry itself; both are
        // handled.
        if (last instanceof DefaultMutableTreeNode node) {
            last = node.getUserObject();
        }
        return last instanceof ReportEntry entry ? entry : null;
    }
}
