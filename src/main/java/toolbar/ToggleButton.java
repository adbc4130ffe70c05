package toolbar;

import java.awt.Color;

import unnamed.EventType;
import unnamed.Messages;

/**
 * A button of a tool panel that has a third icon, for while the button is toggled on.
 */
public class ToggleButton extends ToolbarButton {

	private final Icon2 toggledIcon;

	/**
	 * @param in the icon while the mouse is in the button
	 * @param out the icon while the mouse is out of it
	 * @param toggledIcon the icon while the button is toggled on
	 * @param color the colour of the button's frame
	 * @param tooltip the button's tool tip
	 * @param events the types of the events that the button takes
	 */
	public ToggleButton(Icon2 in, Icon2 out, Icon2 toggledIcon, Color color, Messages tooltip, EventType... events) {
		// The button's size and mask come only from the other icons and the events; the toggled
		// icon is kept beside them.
		super(in, out, color, tooltip, events);
		this.toggledIcon = toggledIcon;
	}
}
