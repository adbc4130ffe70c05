package unnamed;

import java.awt.Component;

import javax.swing.AbstractAction;

/**
 * An action of a tool bar or menu: it knows the target it works on, the name of its icon and the component that
 * fires it.
 */
abstract class BaseAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	protected final Object target;
	protected final String iconName;
	protected final Component source;

	BaseAction(Object target, String iconName, Component source) {
		this.target = target;
		this.iconName = iconName;
		this.source = source;
		// The icon name doubles as the action command, so actions with the same icon share a
		// command string.
		putValue(ACTION_COMMAND_KEY, iconName);
	}
}
