package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * A button of the tool bar of an {@link AnnotateDialog} that takes up the drawing tool of its mode.
 */
class ModeButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	/**
	 * @param iconName the icon of the button
	 * @param group    the group of the tool buttons, of which one is selected at a time
	 */
	ModeButton(String iconName, AnnotateDialog dialog, ButtonGroup group, AnnotationMode mode) {
		// The mode's name is the text key, so a mode without a text shows its bare name.
		setIcon(IconLoader.loadIconForName(iconName, 24));
		setToolTipText(Messages2.get(mode.name()));
		addActionListener(e -> {
			// Deselecting turns drawing off with NOTHING. The refresh comes after so the dialog
			// shows the tool now active.
			dialog.activateTool(isSelected() ? mode : AnnotationMode.NOTHING);
			dialog.refresh();
		});
	}
}
