package unnamed;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JPanel;

/**
 * The main panel of the import dialog: the dialog fits its size again whenever a panel is added or removed.
 */
class MainPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	MainPanel(ImportDialog2 dialog) {
		// Adding and removing both refit the dialog, so swapping a panel resizes it to the new
		// content.
		addContainerListener(new ContainerListener() {
			@Override
			public void componentAdded(ContainerEvent e) {
				dialog.resizeToFit();
			}

			@Override
			public void componentRemoved(ContainerEvent e) {
				dialog.resizeToFit();
			}
		});
	}
}
