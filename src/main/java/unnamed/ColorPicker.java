package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * A small field that shows a color; a click lets the user choose another one, and the listeners hear of the change.
 * A preview action, where one is set, runs on the click instead.
 */
public class ColorPicker extends JPanel {

	private static final long serialVersionUID = 1L;

	private final EventListenerList actionListeners = new EventListenerList();
	private Action previewAction;

	public ColorPicker() {
		// Fixed 24 by 24 so the colour stays visible in a narrow layout.
		setPreferredSize(new Dimension(24, 24));
		setOpaque(true);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// With a preview action set, the chooser below never opens and the listeners are
				// not told.
				if (previewAction != null) {
					previewAction.actionPerformed(new ActionEvent(ColorPicker.this, ActionEvent.ACTION_PERFORMED, "preview"));
				} else {
					choose();
				}
			}
		});
	}

	/** Whether the pickers work normally: while no guard state is set. */
	public static boolean isActive() {
		return Guard.current() == null;
	}

	/** Lets the user choose the color. */
	public void choose() {
		// showDialog gives null on cancel, so listeners hear only of a chosen colour.
		Color chosen = JColorChooser.showDialog(this, Messages2.get("Color"), getColor());
		if (chosen != null) {
			setColor(chosen);
			for (ActionListener listener : actionListeners.getListeners(ActionListener.class)) {
				// Each listener gets its own event with the command "color".
				listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "color"));
			}
		}
	}

	public Color getColor() {
		// The colour is kept only as the background, so setBackground changes it too.
		return getBackground();
	}

	public void setColor(Color color) {
		setBackground(color);
		repaint();
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(ActionListener.class, listener);
	}

	public void setPreviewAction(Action action) {
		previewAction = action;
	}
}
