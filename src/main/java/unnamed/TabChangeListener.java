package unnamed;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lays out and paints again the tab of a {@link MainWindow2} that is brought to the front, so that it shows the
 * state of the game reached meanwhile.
 */
class TabChangeListener implements ChangeListener {
	final MainWindow2 owner;

	TabChangeListener(MainWindow2 owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// Null where the pane has no tabs.
		Component selected = ((JTabbedPane) event.getSource()).getSelectedComponent();
		if (selected != null) {
			// The layout comes first, so that the repaint draws the new layout.
			selected.revalidate();
			selected.repaint();
		}
	}
}
