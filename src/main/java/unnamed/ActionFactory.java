package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * Builds the buttons of the dockable panels and views.
 */
public final class ActionFactory {

	/** Size of the icons of the view actions. */
	static final int ICON_SIZE = 18;

	private ActionFactory() {
	}

	/**
	 * Adds a button to the panel's actions.
	 *
	 * @param source   the actions of the panel
	 * @param textKey  message key of the text
	 * @param iconName name of the icon
	 * @param iconSize size of the icon
	 * @param listener what the button runs
	 * @return the button
	 */
	public static SimpleButtonAction createButton(DefaultDockActionSource source, String textKey, String iconName,
			int iconSize, ActionListener listener) {
		SimpleButtonAction button = new SimpleButtonAction();
		button.setText(Messages.get(textKey));
		button.setIcon(IconLoader.loadIconForName(iconName, iconSize));
		button.addActionListener(listener);
		source.add(button);
		return button;
	}

	/** Adds a button to the panel's actions. */
	public static void addButtonAction(DefaultDockActionSource source, String textKey, String iconName, int iconSize,
			ActionListener listener) {
		createButton(source, textKey, iconName, iconSize, listener);
	}

	/**
	 * Creates a view action, registered in the view's action map under its text key, and also added as a
	 * button to the panel's actions when these are given.
	 *
	 * @param source     the actions of the panel, or null
	 * @param view       the view the action belongs to
	 * @param textKey    message key of the name
	 * @param iconName   name of the icon
	 * @param tooltipKey message key of the tooltip
	 * @param listener   what the action runs
	 * @return the action
	 */
	public static LocalizedActionWrapper createButton(DefaultDockActionSource source, JComponent view,
			String textKey, String iconName, String tooltipKey, ActionListener listener) {
		LocalizedActionWrapper action = new LocalizedActionWrapper(textKey, iconName, tooltipKey, listener);
		view.getActionMap().put(textKey, action);
		if (source != null)
			createButton(source, textKey, iconName, ICON_SIZE, action);
		return action;
	}
}
