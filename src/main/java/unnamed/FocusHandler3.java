package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Repaints its owner when the focus comes or goes, so that the owner can show whether it has the focus. */
public class FocusHandler3 implements FocusListener {
	private final Object owner;

	public FocusHandler3(Object owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e) {
		repaint(e);
	}

	@Override
	public void focusLost(FocusEvent e) {
		repaint(e);
	}

	private void repaint(FocusEvent e) {
		// An owner that is no component falls back to the component of the event; with neither,
		// nothing is repainted.
		Component c = owner instanceof Component ? (Component) owner : e.getComponent();
		if (c != null) {
			c.repaint();
		}
	}
}
