package unnamed;

import java.awt.Component;

import javax.swing.Box;

/**
 * A box of the options window that brings its controls up to date by running its refresher.
 */
public class RunnableBox extends Box {
	private static final long serialVersionUID = 1L;

	private final Runnable refresher;

	/**
	 * The owner is not kept; only the axis and the refresher are used.
	 */
	public RunnableBox(Component owner, int axis, Runnable refresher) {
		super(axis);
		this.refresher = refresher;
	}

	/**
	 * Loads the current values into the controls of the box.
	 */
	public void refresh() {
		refresher.run();
		// Layout and painting follow the refresher so that the changed controls are laid out and
		// shown again.
		revalidate();
		repaint();
	}
}
