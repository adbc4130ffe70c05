package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Shows the description of the chosen project, the tool tip of the warning sign of a {@link ProjectChooserDialog},
 * when the sign is clicked.
 */
class MouseHandler extends MouseAdapter {

	private final ProjectChooserDialog dialog;

	MouseHandler(ProjectChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only Swing components carry tool tips. Clicks on other components do nothing.
		if (e.getComponent() instanceof JComponent) {
			String text = ((JComponent) e.getComponent()).getToolTipText();
			// A missing or empty tip opens no box.
			if (text != null && !text.isEmpty()) {
				JOptionPane.showMessageDialog(dialog, text, dialog.getTitle(), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
}
