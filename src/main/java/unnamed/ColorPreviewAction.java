package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Lets the user choose the color that a {@link ColorPicker} previews, in a chooser over the given window.
 */
class ColorPreviewAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final Component owner;
	private final String title;
	private final ColorPicker picker;

	/**
	 * @param initial the color to start from; the picker's where null
	 */
	ColorPreviewAction(Component owner, Color initial, String title, ColorPicker picker) {
		super(title);
		this.owner = owner;
		this.title = title;
		this.picker = picker;
		// A null initial keeps the colour the picker already has.
		if (initial != null) {
			picker.setColor(initial);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Color chosen = javax.swing.JColorChooser.showDialog(owner, title, picker.getColor());
		if (chosen != null) {
			// setColor tells no listeners, so the picker's action listeners do not hear of this
			// choice.
			picker.setColor(chosen);
		}
	}
}
