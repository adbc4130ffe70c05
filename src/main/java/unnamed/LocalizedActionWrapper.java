package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * A Swing action whose name and tooltip are looked up in the messages, running a listener.
 */
@SuppressWarnings("serial")
public class LocalizedActionWrapper extends AbstractAction {

	private final ActionListener listener;

	/**
	 * @param textKey    message key of the name
	 * @param iconName   name of the icon
	 * @param tooltipKey message key of the tooltip
	 * @param listener   what the action runs
	 */
	public LocalizedActionWrapper(String textKey, String iconName, String tooltipKey, ActionListener listener) {
		// The name, icon and tooltip are looked up once, here. A later change of language does not
		// reach this action.
		super(Messages.get(textKey), IconLoader.loadIconForName(iconName, ActionFactory.ICON_SIZE));
		putValue(SHORT_DESCRIPTION, Messages.get(tooltipKey));
		this.listener = listener;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A disabled action that is still invoked, for example by a direct call, runs nothing.
		if (isEnabled())
			listener.actionPerformed(e);
	}
}
